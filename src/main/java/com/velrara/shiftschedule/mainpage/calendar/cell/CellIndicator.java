/*
 * Draws a cell's indicator text at its bottom-left corner, colored by ContrastColor from the cell
 * color; the static Paint keeps the text size of the latest constructor.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrara.shiftschedule.ContrastColor;

public class CellIndicator {
	private String text;
	private int startX;
	private int startY;
	private static Paint paint = new Paint();
	private int cellColor;
	private int height;
	private int padding;
	
	static {
		paint.setAntiAlias(true);		
	}
	
	public CellIndicator(float indicatorTextSize) {
		paint.setTextSize(indicatorTextSize);
	}
	
	public void draw(Canvas canvas) {
		if(hasText()) {
			int color = ContrastColor.getBwColor(cellColor);
			paint.setColor(color);
			calcXyCoords();
			canvas.drawText(text, startX, startY, paint);
		}
	}

	private void calcXyCoords() {
		startX = padding;
		// The baseline is one padding above the bottom edge, using the height captured in
		// applyCellParams.
		startY = height - padding;
	}

	private boolean hasText() {
		return (null != text && text.length() > 0);
	}

	public void applyCellParams(String text, int cellColor, int height, int padding) {
		this.text = text;
		this.cellColor = cellColor;
		this.height = height;
		this.padding = padding;
	}
}

/*
 * Draws a holiday label at a cell's left edge, above the bottom indicator line, in a color
 * ContrastColor derives from the cell color.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velrara.shiftschedule.ContrastColor;

public class CellHolidayMark {
	private final float indicatorTextSize;
	private static Paint paint = new Paint();
	private String text;
	private int cellColor;
	private int height;
	private int padding;
	private float startX;
	private float startY;
	
	static {
		paint.setAntiAlias(true);		
	}
	
	public CellHolidayMark(float indicatorTextSize) {
		this.indicatorTextSize = indicatorTextSize;
	}

	public void draw(Canvas canvas) {
		if(hasText()) {
			int color = ContrastColor.getBwColor(cellColor);
			paint.setColor(color);
			paint.setTextSize(indicatorTextSize);
			// Measured at full indicator size before shrinking, so the offset matches indicator
			// text while the label draws at 75%.
			calcXyCoords();
			paint.setTextSize((float) (indicatorTextSize * .75));
			canvas.drawText(text, startX, startY, paint);
		}
	}

	private void calcXyCoords() {
		startX = padding;
		Rect rect = new Rect();
		paint.getTextBounds("I", 0, 1, rect);
		// Lifts the baseline by twice the padding and one capital's height: height 120, padding 10
		// and a 15 px "I" give y 85.
		startY = height-padding*2-rect.height();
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

/*
 * Draws a "$" mark at a cell's top-left corner.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrara.shiftschedule.preferences.Preferences;

public class CellPayMark {
	private static Paint paint = new Paint();
	private int startX;
	private int startY;
	
	static {
		paint.setAntiAlias(true);
		// The color is read once, when the class first loads; each new instance resets the shared
		// text size.
		paint.setColor(Preferences.prefcPayday);
	}

	public CellPayMark(float paymentIndicatorSize, int padding) {
		paint.setTextSize(paymentIndicatorSize);
		startX = padding;
		startY = (int) (padding + paint.getTextSize());
	}

	public void draw(Canvas canvas) {
		canvas.drawText("$", startX, startY, paint);
	}
}

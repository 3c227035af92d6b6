/*
 * Draws a cell's day number right-aligned at the top, colored by whether the day is today, a
 * weekend, and in the shown month. The Paint and Rect are static and shared by every CellDate, so
 * each draw sets its own color and measures its own text, while the text size is whatever the
 * latest constructor set.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.velrara.shiftschedule.preferences.Preferences;

public class CellDate {
	private String dateString;
	private final View parent;

	private int startX;
	private final int startY;
	private static Paint paint = new Paint();
	private boolean today;
	private boolean weekend;
	private boolean currentMonth;
	private final int padding;
	private static Rect dateRect = new Rect();
	
	static {
		paint.setAntiAlias(true);		
	}

	public CellDate(float dateSize, int padding, View parent) {
		this.padding = padding;
		this.parent = parent;
		// The baseline sits one text size below the padding, so the glyphs' top lands near the
		// padding line.
		startY = (int) (padding + dateSize);
		paint.setTextSize(dateSize);		
	}

	public void draw(Canvas canvas) {
		int color = dateColor();
		paint.setColor(color);

		calcXCoords();
		canvas.drawText(dateString, startX, startY, paint);
	}

	/**
	 * calculate date text bounds with width
	 */
	private void calcXCoords() {
		paint.getTextBounds(dateString, 0, dateString.length(), dateRect);
		// In a 100 px wide cell with 20 px wide text and 10 px padding, the text starts at x 70.
		startX = parent.getWidth() - dateRect.width() - padding;
	}

	private int dateColor() {
		// Today wins over weekend, and weekend over the plain color; only the last two vary with
		// the shown month.
		if(today)
			return todayColor();
		else if(weekend)
			return weekendColor();
		else
			return commonColor();
	}

	/**
	 * @return color of common date
	 */
	private int commonColor() {
		if(currentMonth)
			return Preferences.prefcActivemonth;
		else
			return Preferences.prefcUnactivemonth;
	}

	/**
	 * @return color of weekend date
	 */
	private int weekendColor() {
		if(currentMonth)
			return Preferences.prefcActiveweekend;
		else
			return Preferences.prefcUnactiveweekend;
	}

	/**
	 * @return color of 'today' date
	 */
	private int todayColor() {
		return Preferences.prefcToday;
	}

	public void applyCellParams(String dateText, boolean isToday, boolean isWeekend, boolean isCurrentMonth) {
		dateString = dateText;
		today = isToday;
		weekend = isWeekend;
		currentMonth = isCurrentMonth;
	}
}

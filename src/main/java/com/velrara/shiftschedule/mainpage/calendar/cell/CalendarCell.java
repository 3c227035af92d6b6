/*
 * Draws one day of the calendar grid as a custom View. applyCellParams turns a CellParams into
 * helper objects (date text, indicator, holiday mark, pay mark and background drawable), and
 * onDraw paints them in layers from the background up. applyCellParams must run before the first
 * draw, because the date and background exist only after it. Sizes are preference values
 * multiplied by the screen density, which sits in a static field shared by all cells.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrara.shiftschedule.preferences.Preferences;

public class CalendarCell extends View {
	private CellDate date;
	private CellIndicator indicator;
	private CellParams cp;
	private float indicatorTextSize;
	
	/**
	 * Set from the display density by the first cell built and reused by every later one.
	 */
	private static float mScale;
	private Drawable background;
	private CellPayMark payMark;
	private CellHolidayMark holidayMark;
	private int padding;
	
	public CalendarCell(Context context) {
		super(context);		
		payMark = null;
		holidayMark = null;
		padding = 5;
		
		scaleInit();
		paddingInit();
		textSizesInit();		
	}

	private void textSizesInit() {
		indicatorTextSize = Preferences.prefTextSizeIndicator * mScale;
	}

	private void scaleInit() {
		if(0 == mScale)
			mScale = getContext().getResources().getDisplayMetrics().density;
	}

	private void paddingInit() {
		if(1.0f != mScale)
			padding *= mScale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawDate(canvas);
		drawIndicator(canvas);
		drawPayMark(canvas);
		drawHolidayMark(canvas);
	}

	private void drawHolidayMark(Canvas canvas) {
		if(null != holidayMark)
			holidayMark.draw(canvas);
	}

	private void drawPayMark(Canvas canvas) {
		if(null != payMark)
			payMark.draw(canvas);
	}

	private void drawIndicator(Canvas canvas) {
		if(null != indicator)
			indicator.draw(canvas);
	}

	private void drawDate(Canvas canvas) {
		date.draw(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// Bounds start at 1,1, leaving a one-pixel strip uncovered at the left and top of each
		// cell.
		background.setBounds(1, 1, this.getWidth(), this.getHeight());
		background.draw(canvas);
	}
	
	public void applyCellParams(CellParams cellParams) {
		this.cp = cellParams;
		
		// The indicator and holiday mark read getHeight() here, so their vertical position follows
		// the size the cell has when the params are applied.
		indicatorInit();
		dateInit();
		backgroundInit();
		payMarkInit();
		holidayMarkInit();
	}

	private void holidayMarkInit() {
		if(hasText(cp.holidayText)) {
			holidayMark = new CellHolidayMark(indicatorTextSize);
			holidayMark.applyCellParams(cp.holidayText, cp.color, getHeight(), padding);
		}
	}

	private boolean hasText(String string) {
		return (null != string && string.length() > 0);
	}

	private void indicatorInit() {
		if(hasText(cp.indicatorText)) {
			indicator = new CellIndicator(indicatorTextSize);
			indicator.applyCellParams(cp.indicatorText, cp.color, getHeight(), padding);
		}
	}

	private void dateInit() {
		date = new CellDate(Preferences.prefTextSizeMain * mScale, padding, this);
		date.applyCellParams(cp.dateText, cp.isToday, cp.isWeekEnd, cp.isCurrentMonth);
	}

	private void backgroundInit() {
		int color = correctColor(cp.color, cp.isCurrentMonth);
		createBackground(color, cp.isSelected, cp.isToday);
	}

	public void createBackground(int cellColor, boolean selected, boolean todayDate) {
		background = BackgroundFactory.createBackground(cellColor, selected, todayDate, Preferences.prefShiftDecorMode, mScale);		
	}

	/**
	 * 
	 * @param cellColor
	 * @param currentMonth
	 * @return color for inactive cells
	 */
	private int correctColor(int cellColor, boolean currentMonth) {
		if (needSeparation(currentMonth)){
			// Clears high alpha bits so days outside the month look faded: an opaque color ends
			// with alpha 0x4F.
			cellColor &= 0x4fffffff;
		}
		return cellColor;
	}	

	private boolean needSeparation(boolean currentMonth) {
		return !currentMonth && Preferences.prefSeparateInactiveMonth;		
	}

	private void payMarkInit() {	
		if(cp.isPayment){
			payMark = new CellPayMark(Preferences.prefTextSizePayment * mScale, padding);	
		}
	}
}

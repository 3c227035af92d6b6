/*
 * Plain holder of one day's display values, filled by the adapter and passed to
 * CalendarCell.applyCellParams.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

public class CellParams {
	public String  indicatorText;
	public String  dateText;
	public String 	holidayText;
	public boolean isToday;
	public boolean isWeekEnd;
	public boolean isCurrentMonth;
	public int     color;
	public boolean isSelected;
	public boolean isPayment;
}

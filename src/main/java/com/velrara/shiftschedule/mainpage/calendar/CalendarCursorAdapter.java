package com.velrara.shiftschedule.mainpage.calendar;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velrara.shiftschedule.mainpage.calendar.cell.CalendarCell;
import com.velrara.shiftschedule.mainpage.calendar.cell.CellParams;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;

import java.util.Calendar;

/**
 * Adapter for a month grid of 6 rows by 7 columns. Cursor row N is read for grid position N, so
 * the query must return rows in grid order, starting from getFirstJulianDay().
 */
public class CalendarCursorAdapter extends CursorAdapter {
	/**
	 * Shared by all adapters. 0 means today has not been read yet. Call setTodayDate() to refresh
	 * it after the date changes.
	 */
	private static int mToday = 0;
	private static int mCellWidth;
	private static int mCellHeight;
	private boolean mOrientationChanged;
	private MonthDisplayHelper mCurrentMonth;
	private int mFirstJulianDay;
	
	public CalendarCursorAdapter(Context context, Cursor c, int flags, int curYear, int curMonth) {
		super(context, c, flags);
		// The week start comes from preferences. getOffset() is the number of leading cells taken
		// by the previous month.
		mCurrentMonth = new MonthDisplayHelper(curYear, curMonth, Preferences.prefStartWeekFromSunday ? Calendar.SUNDAY : Calendar.MONDAY);
		if(mToday == 0) 
			setTodayDate();
		
		Time time = new Time();
		time.year = curYear;
		time.month = curMonth;
		time.monthDay = 1;
		// The grid starts before the 1st by the offset. For example, if the 1st is a Wednesday and
		// weeks start on Monday, the offset is 2, so position 0 is two Julian days before the 1st.
		this.setFirstJulianDay(Time.getJulianDay(time.normalize(true), time.gmtoff) - mCurrentMonth.getOffset());		
	}
	
	public static void setTodayDate() {
		mToday = JulianDayConverter.getTodayJulianDay();
	}	
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// getView builds cells itself and does not call super, so this is never reached through
		// it.
		return null;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		CalendarCell c = (CalendarCell) convertView;		
		// After an orientation change, recycled cells are dropped so each cell is rebuilt at the
		// new size.
		if (mOrientationChanged) {
			parent.removeAllViewsInLayout();
			mOrientationChanged = false;
			c = null;
		}
		
		if (parent != null) {
			// Cells are sized from the parent: height / 6 and width / 7 minus 1 pixel. For
			// example, a 720x600 parent gives 101x100 cells. The values are static, so every
			// adapter shares the last size.
			mCellHeight = parent.getHeight()/6;
			mCellWidth = parent.getWidth()/7 - 1;
		}

		if (c == null) {
			c = new CalendarCell(mContext);
 		}

		c.setLayoutParams(new AbsListView.LayoutParams(mCellWidth, mCellHeight));
		fillCell(position, parent, c);
		return c;
	}
	
	/**
	 * Fill a cell with shift type and selection decorations, text, pay indicator
	 * 
	 * @param position
	 *            position of current cell (left to right, from left-top corner)
	 * @param parent
	 *            parent view (GridView)
	 * @param cell
	 *            current cell
	 */
	private void fillCell(final int position,final ViewGroup parent,final CalendarCell cell){		
		CellParams cellParams = new CellParams();
		
		// Position 15 gives row 2, column 1.
		int row = position / 7;
		int col = position % 7;		
		cellParams.isCurrentMonth = mCurrentMonth.isWithinCurrentMonth(row, col);
		// Columns are read by fixed index: 5 is the shift type name, 16 the pay flag, 19 the
		// indicator text, 20 the holiday text. The query's column order must match. valueOf throws
		// on a name that is not a ShiftType.
		if(null != mCursor && mCursor.moveToPosition(position)) {
			cellParams.color = Shift.ShiftType.valueOf(mCursor.getString(5)).getColor();
			cellParams.isPayment = isPayDayInCurrentPos();

            cellParams.indicatorText = mCursor.getString(19);
			cellParams.holidayText = mCursor.getString(20);
		}
		// The parent must be a GridViewCompat3, otherwise this cast throws.
		cellParams.isSelected = ((GridViewCompat3)parent).isItemChecked(position);

		int julianDay = getFirstJulianDay() + position;
		cellParams.dateText = String.valueOf(mCurrentMonth.getDayAt(row, col));		
		cellParams.isToday = isToday(julianDay);
		cellParams.isWeekEnd = isWeekend(julianDay);		
		
		cell.applyCellParams(cellParams);
	}
	
	/**
	 * 
	 * @param day
	 *            Julian day
	 * @return whether date is today
	 */
	private boolean isToday(int day) {
		return mToday == day;
	}

	private boolean isWeekend(int day) {
		// Julian day numbers divisible by 7 fall on a Monday. So (day + 1) % 7 is 0 on Sunday, and
		// adding 1 matches Calendar.SUNDAY=1 through SATURDAY=7. For example, day 12 gives 7
		// (Saturday) and day 13 gives 1 (Sunday).
		int dayOfWeek = (day + 1) % 7 + 1;
		return (dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY);
	}
	
	public int getMonth() {
		// MonthDisplayHelper months are 0-based. This returns 1 to 12.
		return mCurrentMonth.getMonth()+1;
	}	
	
	/**
	 * Checks if position is in borders of current month - block from grid
	 * calendar, starting from beginning to 42 position (6 weeks), 7 days per
	 * week. We fill whole cell block, but some 'days' (types) are inactive
	 * (marked with this separate colors)
	 * 
	 * @param position
	 *            position of day cell in grid
	 * @return is in current month
	 */
	public boolean isWithinCurrentMonth(int position) {
		int row = position / 7;
		int col = position % 7;
		return mCurrentMonth.isWithinCurrentMonth(row, col);
	}

	@Override
	public int getCount() {
		// Always 42 cells (six weeks), whatever the cursor size.
		return 6*7;		
	}
	
	@Override
	public Object getItem(int position) {
		// The item is the Julian day shown at that position.
		return this.getFirstJulianDay() + position;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}	

	/** A cell is its grid position, not a cursor row: a checked day stays checked when the rows arrive. */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	public String getShiftNameAt(int position) {
		Cursor cursor = getCursor();
		if(null != cursor && cursor.moveToPosition(position))
			return cursor.getString(cursor.getColumnIndex("name"));
		return null;
	}	

	public int getItemPosition(int date) {
		// Inverse of getItem. Dates outside the grid give results outside 0..41.
		return date - getFirstJulianDay();
	}

	public int getFirstJulianDay() {
		return mFirstJulianDay;
	}

	public void setFirstJulianDay(int mFirstJulianDay) {
		this.mFirstJulianDay = mFirstJulianDay;
	}

	/**
	 * Get type of shift in the cell at the given position.
	 * Moves the cursor to that position.
	 *
	 * @param position position of the cell in the grid
	 * @return shift type, or null if it can't be read
	 */
	public Shift.ShiftType getShiftTypeAt(int position) {
		Cursor cursor = getCursor();
		
		if(null != cursor && cursor.moveToPosition(position)) {
			try {
				// A missing or unknown type name is caught, and null is returned.
				return Shift.ShiftType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isPayDay(int position) {
		if(null == mCursor)
			return false;
		
		// Leaves the cursor at the given position.
		if(mCursor.getPosition() != position && !mCursor.moveToPosition(position))
			return false;
		
		return isPayDayInCurrentPos();
	}

	private boolean isPayDayInCurrentPos() {
		// The caller must have positioned the cursor. A value of 1 in column 16 marks a pay day.
		return mCursor.getInt(16) == 1;
	}
}

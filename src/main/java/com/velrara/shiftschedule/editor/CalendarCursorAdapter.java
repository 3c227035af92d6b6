/*
 * Builds a fixed month grid of 42 cells for one year and month: six weeks of seven days, with each
 * week starting on Monday. MonthDisplayHelper maps each grid position to a day. getView is
 * overridden, so cells are built from that date calculation rather than through newView and
 * bindView. While the grid is in multiple choice mode, checked cells get a grey background. The
 * hosting fragment passes in the grid height so the rows can be sized to fill it. The scheduler
 * and brigade are held in static fields that every instance shares.
 */
package com.velrara.shiftschedule.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.util.MonthDisplayHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarCursorAdapter extends CursorAdapter {
	
	private static final String TAG = "CalendarCursorAdapter";
	/**
	 * One column per weekday; position / 7 gives the row and position % 7 gives the column.
	 */
	private static final int COLUMN_COUNT = 7;
	/**
	 * Last height reported by the fragment, in pixels. It is 0 until the first layout, and while
	 * it is 0 the rows are not sized.
	 */
	private int gridViewHeight;


	private MonthDisplayHelper monthDisplayHelper;
	private Context context;
	private int signalType;
	/**
	 * Static, so every adapter instance and every page share one value.
	 */
	private static Scheduler scheduler = null;
	private static String brigade = null;
	

	
	/**
	 * Set as the cell view's tag; the fragment's click listener reads localDate back from it.
	 * localDate is assigned only for cells that fall inside the month.
	 */
	public static class ViewHolder  {
		TextView date;
		TextView indicator;
		LocalDate localDate;
		long nameId;
	}
	
    

  	public CalendarCursorAdapter(Context context, Cursor c, int year, final int month) {
		super(context, c, 0);
		// The month argument is 1-based, but MonthDisplayHelper takes a 0-based month, hence the -
		// 1; getMonth adds it back.
		monthDisplayHelper = new MonthDisplayHelper(year, month - 1, Calendar.MONDAY);
  		this.context = context;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.editor_calendar_cell, parent, false);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
        ViewHolder holder;
    	// Example: position 17 gives row 2 and column 3.
    	final int row = position / COLUMN_COUNT;
    	final int col = position % COLUMN_COUNT;
    	if (convertView == null) {
    		final LayoutInflater inflater = (LayoutInflater) mContext
    		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view = inflater.inflate(R.layout.editor_calendar_cell, parent, false);
    		holder = new ViewHolder();
    		holder.date = (TextView) view.findViewById(R.id.date);
    		holder.indicator = (TextView) view.findViewById(R.id.indicator);
    		view.setTag(holder);
		} else {
    		view = convertView;
    		holder = (ViewHolder) view.getTag();
    	}
    	
    	
    	String day = "";
    	// Cells at the start and end that belong to the neighbouring months keep an empty label.
    	if (monthDisplayHelper.isWithinCurrentMonth(row, col)) {
    		day = String.valueOf(monthDisplayHelper.getDayAt(row, col));
    		String date = String.format(Locale.US, "%02d-%02d-%d",
    				monthDisplayHelper.getDayAt(row, col), getMonth(), getYear());
    		Cursor cursor = getCursor();
    		// getMonth is 1-based, which matches the month numbering LocalDate uses.
    		holder.localDate = new LocalDate(getYear(), getMonth(), monthDisplayHelper.getDayAt(row, col));
    	}
    	
    	// The parent must be a GridViewCompat3; any other parent throws ClassCastException here.
    	GridViewCompat3 gvc = (GridViewCompat3)parent;
    	if (gvc.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
			SparseBooleanArray checkedPositions = gvc.getCheckedItemPositions();
			// Unchecked positions are set back to transparent, so a recycled view does not keep an
			// earlier highlight.
			int color =((checkedPositions != null) && 
					checkedPositions.get(position)) ? 0xCCCCCCCC : Color.TRANSPARENT;
			holder.date.setBackgroundColor(color);
		}

		String alarm = "";
		int alarmColor = Color.TRANSPARENT;
		// Every cell gets an empty, transparent indicator.
		holder.indicator.setText(alarm);
		holder.indicator.setBackgroundColor(alarmColor);

		holder.date.setText(day);

		if (gridViewHeight != 0) {
			// Shares the grid height among six rows. Example: a height of 602 gives (600 / 6) - 1
			// = 99 pixels as the minimum height of each cell.
			view.findViewById(R.id.layout).setMinimumHeight((gridViewHeight -2) / 6 - 1);
		}
		return view;
	}

	@Override
	public int getCount() {
		// Always six rows of seven cells, whatever the month or the cursor.
		return 42;
	}

	/**
	 * Returns true only when the height actually changed, so the caller redraws only then and
	 * repeated layout passes with the same height stop.
	 */
	public boolean setGridViewHeight(int height) {
		boolean retVal;
		if (gridViewHeight != height) {
			gridViewHeight = height;
			retVal = true;
		} else {
			retVal = false;
		}
		return retVal;
	}
	
	public int getMonth() {
		// Converts MonthDisplayHelper's 0-based month back to 1-based.
		return monthDisplayHelper.getMonth() + 1;
	}
	
	public int getYear() {
		return monthDisplayHelper.getYear();
	}
	
	public void setSignalType(int signalType) {
		this.signalType = signalType;
	}
	
	public int getSignalType() {
		return signalType;
	}

	public static Scheduler getScheduler() {
		return scheduler;
	}

	public static void setScheduler(Scheduler scheduler) {
		CalendarCursorAdapter.scheduler = scheduler;
	}
	
	public static String getBrigade() {
		return brigade;
	}

	public static void setBrigade(String brigade) {
		CalendarCursorAdapter.brigade = brigade;
	}


}

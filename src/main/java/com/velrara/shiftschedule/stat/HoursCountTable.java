/*
 * Builds a three-column table of hours and holiday hours per part of the day from a
 * StatisticCalculator. makeTable puts a header row first and adds a day, afternoon or night row
 * only when that part's time is non-zero. It always ends with a total row and passes the rows to
 * DataTable to draw.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

import java.util.ArrayList;
import java.util.List;

public class HoursCountTable extends StatisticTable {



	public HoursCountTable(Context context, StatisticCalculator calc) {
		super(context, calc);
	}

	@Override
	protected View makeTable() {
		List tableData = new ArrayList();
		tableData.add(createHoursTableHeaders());
		// Skipping zero parts keeps the table short; every row still has three cells, matching the
		// header row that DataTable sizes its rules from.
		if (getCalc().getDayTime() != 0) {
			tableData.add(createTimeRow(getContext().getString(R.string.day_hours),
					getCalc().getDayTime(), getCalc().getDayHolidayTime()));
		}
		if (getCalc().getEveningTime() != 0) {
			tableData
					.add(createTimeRow(getContext().getString(R.string.afternoon_hours),
							getCalc().getEveningTime(), getCalc().getEveningHolidayTime()));
		}
		if (getCalc().getNightTime() != 0) {
			tableData.add(createTimeRow(getContext().getString(R.string.night_hours),
					getCalc().getNightTime(), getCalc().getNightHolidayTime()));
		}

		// Totals are built from header-style views, unlike the cell views of the part rows, and
		// appear even when every total is zero.
		TextView totalLabel = createHeaderTextView(getContext().getString(R.string.total_hours), getWidth()/3);
		TextView totalHours = createHeaderTextView(formatTime(getCalc().getTotalTime()), getWidth()/3);
		totalHours.setGravity(Gravity.CENTER);
		TextView totalHolidayHours = createHeaderTextView(formatTime(getCalc()
				.getTotalHolidayTime()), getWidth()/3);
		totalHolidayHours.setGravity(Gravity.CENTER);
		List totalRow = new ArrayList();
		totalRow.add(totalLabel);
		totalRow.add(totalHours);
		totalRow.add(totalHolidayHours);
		tableData.add(totalRow);
		getDataTable().setData(tableData);
		return getDataTable().getTable();
	}

	private List createHoursTableHeaders() {
		List row = new ArrayList();
		// A blank corner cell above the row labels keeps the header at three columns.
		row.add(createHeaderTextView(""));
		TextView tv = createHeaderTextView(getContext().getString(R.string.stat_hours));
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		tv = createHeaderTextView(getContext().getString(R.string.stat_holiday_hours));
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		return row;
	}

	/**
	 * Holiday time sits beside the full time of the same part, and the callers above pass the
	 * matching holiday getter for each part.
	 */
	private List createTimeRow(String timeText, int time, int holidayTime) {
		TextView totalLabel = createTableCellTextView(timeText);
		TextView totalHours = createTableCellTextView(formatTime(time));
		totalHours.setGravity(Gravity.CENTER);
		TextView totalHolidayHours = createTableCellTextView(formatTime(holidayTime));
		totalHolidayHours.setGravity(Gravity.CENTER);
		List totalRow = new ArrayList();
		totalRow.add(totalLabel);
		totalRow.add(totalHours);
		totalRow.add(totalHolidayHours);
		return totalRow;
	}

}

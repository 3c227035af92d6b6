/*
 * Builds a two-row, three-column table that sets the total hours of one calculator beside those of
 * a second one. makeTable collects a header row holding the two labels and a single total-hours
 * row, hands both to the shared DataTable and returns the view it draws.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

import java.util.ArrayList;
import java.util.List;

public class CompareTable extends StatisticTable {

	/**
	 * Second source of totals; only its getTotalTime is read, and it fills the third column.
	 */
	private StatisticCalculator compareCalc;

	private String scheduleAndTeam;

	private String compateScheduleAndTeam;

	public CompareTable(Context context, StatisticCalculator calc,
			StatisticCalculator compareCalc, String scheduleAndTeam,
			String compateScheduleAndTeam) {
		super(context, calc);
		this.compareCalc = compareCalc;
		this.scheduleAndTeam = scheduleAndTeam;
		this.compateScheduleAndTeam = compateScheduleAndTeam;
	}

	@Override
	protected View makeTable() {
		// Both rows hold three cells, so the grid lines that DataTable sizes from the first row
		// fit every row.
		List tableData = new ArrayList();
		tableData.add(createCompareTableHeaders());
		tableData.add(createCompareTableData());
		getDataTable().setData(tableData);
		return getDataTable().getTable();
	}

	private List createCompareTableHeaders() {
		List row = new ArrayList();
		row.add(createHeaderTextView(""));
		TextView tv = createHeaderTextView(this.scheduleAndTeam);
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		tv = createHeaderTextView(this.compateScheduleAndTeam);
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		return row;
	}

	private List createCompareTableData() {
		List row = new ArrayList();
		row.add(createHeaderTextView(getContext().getString(R.string.total_hours), getWidth()/3));
		TextView tv = createHeaderTextView(formatTime(getCalc().getTotalTime()), getWidth()/3);
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		tv = createHeaderTextView(formatTime(compareCalc.getTotalTime()), getWidth()/3);
		tv.setGravity(Gravity.CENTER);
		row.add(tv);
		return row;
	}
}

/*
 * Lays out a three-column table of name, count and working time for each shift type that a
 * StatisticCalculator counted, and ends it with a totals row. makeTable collects rows of TextViews
 * into a list, header row first, and passes them to the shared DataTable. setWidth must run before
 * getTable, because each header cell takes a third of that width as its minimum width.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Shift.ShiftType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShiftsCountTable extends StatisticTable {

    public ShiftsCountTable(Context context, StatisticCalculator calc) {
        super(context, calc);
    }

    @Override
    protected View makeTable() {
        List data = new ArrayList();
        data.add(makeShiftCountHeaders());
        Set shiftTypesSet = getCalc().getShiftsSet();
        // Rows follow the iteration order of the counter's HashMap key set, which is not sorted.
        for (Object obj : shiftTypesSet) {
            ShiftType shiftType = (ShiftType) obj;
            data.add(createShiftTypesRow(getCalc(), shiftType));
        }
        data.add(createTotalShiftsRow(getCalc()));

        getDataTable().setData(data);
        return getDataTable().getTable();
    }

    private List makeShiftCountHeaders() {
        List rowHeaders = new ArrayList();
        TextView tv;
        // Example: a width of 1065 gives each header cell a minimum width of 355 pixels.
        int maxWidth = getWidth() / 3;

        tv = createHeaderTextView(getContext().getString(R.string.stat_shift_name), maxWidth);
        rowHeaders.add(tv);

        tv = createHeaderTextView(getContext().getString(R.string.stat_shift_count), maxWidth);
        tv.setGravity(Gravity.CENTER);
        rowHeaders.add(tv);

        tv = createHeaderTextView(getContext().getString(R.string.stat_shift_working_time), maxWidth);
        tv.setGravity(Gravity.CENTER);
        rowHeaders.add(tv);

        return rowHeaders;
    }

    private List createShiftTypesRow(StatisticCalculator calc, ShiftType shiftType) {
        List row = new ArrayList();
        TextView tv;

        int count = calc.getShiftCountForType(shiftType);
        // The time comes from the hours counter and is shown as hh:mm by formatTime.
        int time = calc.getTimeForShiftType(shiftType);

        tv = createTableCellTextView(shiftType.getShiftTypeName());
        row.add(tv);

        tv = createTableCellTextView(String.valueOf(count));
        tv.setGravity(Gravity.CENTER);
        row.add(tv);

        tv = createTableCellTextView(String.valueOf(formatTime(time)));
        tv.setGravity(Gravity.CENTER);
        row.add(tv);

        return row;
    }

    /**
     * The totals row reuses the bold header style. Its count adds up only types with order below
     * 100, while its time is the hours counter's overall total.
     */
    private List createTotalShiftsRow(StatisticCalculator calc) {
        List totalRow = new ArrayList();
        TextView tv;
        String totalShiftsString = getContext().getString(R.string.total_shifts);

        tv = createHeaderTextView(totalShiftsString);
        totalRow.add(tv);

        tv = createHeaderTextView(String.valueOf(calc.getTotalWorkingShifts()));
        tv.setGravity(Gravity.CENTER);
        totalRow.add(tv);

        tv = createHeaderTextView(formatTime(calc.getTotalTime()));
        tv.setGravity(Gravity.CENTER);
        totalRow.add(tv);

        return totalRow;
    }

}

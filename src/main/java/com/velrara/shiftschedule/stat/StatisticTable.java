/*
 * Base class for the statistic tables: it holds the calculator, a DataTable and a width, and
 * supplies cell factories and a time formatter. Subclasses build their rows in makeTable, and
 * getTable runs makeTable on every call.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import java.util.Locale;

public abstract class StatisticTable {

    private Context context;

    private DataTable dataTable;
    private int width;

    private StatisticCalculator calc;

    public StatisticTable(Context context, StatisticCalculator calc) {
        this.context = context;
        this.calc = calc;
        dataTable = new DataTable(context);
        // Grid lines take the default text color of a fresh TextView, so they match the theme's
        // text color.
        dataTable.setGridColor(new TextView(context).getCurrentTextColor());
    }

    protected TextView createHeaderTextView(String text, int cellWidth) {
        TextView tv = createHeaderTextView(text);
        tv.setMinimumWidth(cellWidth);
        return tv;
    }

    protected TextView createHeaderTextView(String text) {
        TextView tv = new TextView(context);
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvLp);

        tv.setText(text);
        tv.setTypeface(null, Typeface.BOLD);
        // Header cells are bold with 10 pixels of padding on every side; plain cells use the same
        // padding.
        tv.setPadding(10, 10, 10, 10);

        return tv;
    }

    protected TextView createTableCellTextView(String s) {
        TextView tv = new TextView(context);
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvLp);

        tv.setText(s);
        tv.setPadding(10, 10, 10, 10);

        return tv;
    }

    protected abstract View makeTable();

    public View getTable() {
        return makeTable();
    }

    public DataTable getDataTable() {
        return dataTable;
    }

    public StatisticCalculator getCalc() {
        return calc;
    }

    protected Context getContext() {
        return context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Turns minutes into hh:mm with at least two digits in each part, e.g. 135 gives 02:15 and
     * 6000 gives 100:00; Locale.US keeps the digits ASCII.
     */
    protected String formatTime(int time) {
        int hh = time / 60;
        int mm = time % 60;
        return String.format(Locale.US, "%02d:%02d", hh, mm);
    }

}

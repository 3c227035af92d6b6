/*
 * Base for month tables. loadData computes the month's Julian-day range and loads schedule data
 * for one team, or for the whole schedule when the team id is -1. It then asks the subclass for
 * rows and hands them to the single reused pdfjet Table. Callers then size the table with
 * adjustToWidth, place it with setLocation and draw it with drawOn, which first applies the line
 * removals that subclasses recorded while building rows.
 */
package com.velrara.shiftschedule.export.pdf.table;

import android.content.Context;
import lombok.SneakyThrows;
import android.util.Log;

import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.EntryFromTeamId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.pdfjet.Font;
import com.pdfjet.Page;
import com.pdfjet.Point;
import com.pdfjet.Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class SchedulePdfTable {
    private final Context context;
    private final Table table;
    private ScheduleViewEntry entry;
    private int begin;
    private int end;
    private Font font;
    /**
     * Row pairs collected by removeLineBetweenRows and applied in drawOn.
     */
    private List removeLinesIndexes = new ArrayList();

    public SchedulePdfTable(Context context, Font font) {
        table = new Table();
        this.context = context;
        this.font = font;
    }

    public abstract void adjustToWidth(float tableWidth);

    public void loadData(Calendar date, long scheduleId, long teamId) {
        // begin is set first because getEndDay and both entry constructors read it.
        begin = getBeginDay(date);
        end = getEndDay(date);
        // team id -1 means all teams of the schedule
        if (teamId == -1L) {
            createAndLoadEntryFromScheduleId(scheduleId);
        } else {
            createAndLoadEntryFromTeamId(teamId);
        }
        List data = createTableData();
        // A failure in setData is printed and not rethrown.
        try {
            table.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAndLoadEntryFromScheduleId(long scheduleId) {
        entry = new EntryFromScheduleId(getBegin(), getContext().getContentResolver(), scheduleId);
        entry.load();
    }

    private void createAndLoadEntryFromTeamId(long teamId) {
        entry = new EntryFromTeamId(getBegin(), getContext().getContentResolver(), teamId, "");
        entry.load();
    }

    int getEndDay(Calendar calendar) {
        // For a 30-day month, end is begin + 30, the Julian day just after the month's last day.
        return getBegin() + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    int getBeginDay(Calendar date) {
        // Uses the first day of the given month, whatever the calendar's day field holds.
        return JulianDayConverter.julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
    }

    abstract protected List createTableData();

    /**
     * Table width is the page width minus both margins; for example, 600 - 20 - 20 = 560.
     */
    public void autoAdjustColumnWidthsToPageWidh(Page page, float leftMargin, float rightMargin) {
        float tableWidth = page.getWidth() - leftMargin - rightMargin;
        adjustToWidth(tableWidth);
    }

    protected Font getFont() {
        return font;
    }

    protected Context getContext() {
        return context;
    }

    protected ScheduleViewEntry getEntry() {
        return entry;
    }

    protected int getEnd() {
        return end;
    }

    protected int getBegin() {
        return begin;
    }

    protected Table getTable() {
        return table;
    }

    public void setLocation(float x, float y) {
        table.setLocation(x, y);
    }

    @SneakyThrows
    public Point drawOn(Page page) {
        // The recorded line removals are applied to the Table just before it is drawn.
        if (removeLinesIndexes.size() > 0) {
            for (Object o : removeLinesIndexes) {
                RemoveLinesIndexes ind = (RemoveLinesIndexes) o;
                Log.d("SchedulePdfTable", "ind.index1: " + ind.index1 + ", 2: " + ind.index2);
                table.removeLineBetweenRows(ind.index1, ind.index2);
            }
        }
        return table.drawOn(page);
    }


    @SneakyThrows
    public int getNumberOfPages(Page page) {
        return table.getNumberOfPages(page);
    }

    public void setBottomMargin(float bottomMargin) {
        table.setBottomMargin(bottomMargin);
    }

    public void removeLineBetweenRows(int row1, int row2) {
        removeLinesIndexes.add(new RemoveLinesIndexes(row1, row2));
    }

    /**
     * Holds the two row indexes that are passed to Table.removeLineBetweenRows in drawOn.
     */
    public static class RemoveLinesIndexes {
        int index1;
        int index2;

        public RemoveLinesIndexes(int index1, int index2) {
            this.index1 = index1;
            this.index2 = index2;
        }
    }
}

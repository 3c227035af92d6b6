/*
 * Builds a one-team month calendar as a grid: a header of day names, then six weeks of seven cells
 * with weeks starting on Monday. Days of the month show their number on the shift type's colour,
 * and days of neighbouring months show only their number. When showShiftName is set, each week row
 * is followed by a row of shift short names. The line between each pair is recorded for removal at
 * draw time, so the two rows read as one.
 */
package com.velrara.shiftschedule.export.pdf.table;

import lombok.SneakyThrows;
import android.content.Context;
import android.graphics.Color;
import android.util.MonthDisplayHelper;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.TeamViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;
import com.pdfjet.Align;
import com.pdfjet.Border;
import com.pdfjet.Cell;
import com.pdfjet.Font;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OneTeamTable extends SchedulePdfTable {
    /**
     * Adds a shift-name row under each week row; the two-argument constructor turns it on.
     */
    private boolean showShiftName;

    public OneTeamTable(Context context, Font font, boolean showShiftName) {
        super(context, font);
        this.showShiftName = showShiftName;
    }

    public OneTeamTable(Context context, Font font) {
        this(context, font, true);
    }

    @Override
    protected List createTableData() {
        List<List> data = new ArrayList<>();
        data.add(createDayNamesHeader());
        data.addAll(createCalendarRows());
        return data;

    }

    private List createCalendarRows() {
        TeamViewEntry teamViewEntry = getEntry().getTeamViewEntry(0);
        List<List> allRows = new ArrayList<>();
        List<Cell> row = null;
        List<Cell> shiftNameRow = null;

        Calendar calendar = JulianDayConverter.jdToCalendar(getBegin());
        // The last argument is Calendar.MONDAY (2), so columns run Monday to Sunday.
        MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 2);
        // Six rows of seven cells are enough for any month layout.
        final int numberOfCells = 42;
        final int offset = monthDisplayHelper.getOffset();
        // If the month begins on a Wednesday, offset is 2, so cell 0 is the Julian day two before
        // the 1st and cell 2 is the 1st.
        final int offsetDay = getBegin() - offset;
        for (int i = 0; i < numberOfCells; i++) {
            int jDay = offsetDay + i;
            int row_number = i / 7;
            int col = i % 7;
            Cell cell;
            Cell shiftNameCell = null;
            int day = monthDisplayHelper.getDayAt(row_number, col);
            // Only cells inside the month read a shift; cells of neighbouring months get plain
            // number cells and an empty shift-name cell.
            if (monthDisplayHelper.isWithinCurrentMonth(row_number, col)) {
                Shift shift = teamViewEntry.getShift(jDay);
                cell = createShiftCell(shift, day);
                cell.setTextAlignment(Align.RIGHT);
                if (showShiftName) {
                    shiftNameCell = createShiftNameCell(shift);
                }

            } else {
                cell = createEmptyCell(String.valueOf(day));
                if (showShiftName) {
                    shiftNameCell = createEmptyCell("");
                }
            }

            // A new row list starts at column 0 and is added to allRows at column 6.
            if (col == 0) {
                row = new ArrayList<>();
                if (showShiftName) {
                    shiftNameRow = new ArrayList<>();
                }

            }

            if (showShiftName) {
                shiftNameCell.setTopPadding(0);
                shiftNameCell.setBottomPadding(0);
                shiftNameCell.setTextAlignment(Align.CENTER);

                cell.setBottomPadding(0);
                cell.setTopPadding(0);

                shiftNameRow.add(shiftNameCell);
                try {
                    // The header is row 0, so week r sits at 2r+1 and its name row at 2r+2; this
                    // runs for each of the seven cells, so each pair is recorded seven times.
                    removeLineBetweenRows(row_number * 2 + 1, row_number * 2 + 2);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new UnknownError(e.getMessage());
                }
            }
            row.add(cell);

            if (col == 6) {
                allRows.add(row);
                if (showShiftName) {
                    allRows.add(shiftNameRow);

                }
            }
        }

        return allRows;
    }

    private Cell createShiftNameCell(Shift shift) {
        Cell cell = new Cell(getFont(), shift.getShortName());
        int bgColor = shift.getType().getColor();
        if (bgColor == 0) {
            bgColor = Color.WHITE;
        }
        cell.setBgColor(bgColor);
        return cell;
    }

    private Cell createEmptyCell(String text) {
        return new Cell(getFont(), text);
    }

    private Cell createShiftCell(Shift shift, int day) {
        Cell cell = new Cell(getFont(), String.valueOf(day));
        int bgColor = shift.getType().getColor();
        if (bgColor == 0) {
            bgColor = Color.WHITE;
        }
        cell.setBgColor(bgColor);

        if (showShiftName) {
            // Turning off the bottom border joins the day cell to the shift-name cell below it.
            cell.setBorder(Border.BOTTOM, false);
        }
        return cell;
    }

    private List createDayNamesHeader() {
        List<Cell> row = new ArrayList<>();
        // Resource names are read by index 0 to 6 and matched to the grid's columns.
        String[] dayNames = getContext().getResources().getStringArray(R.array.day_names);
        for (int i = 0; i < 7; i++) {
            Cell cell = new Cell(getFont(), dayNames[i]);
            cell.setBgColor(0x808080);
            row.add(cell);
        }

        return row;
    }

    @Override
    @SneakyThrows
    public void adjustToWidth(float tableWidth) {
        // All seven columns get the same width; for example, 210 gives 30 each.
        float width = tableWidth / 7;

        for (int i = 0; i < 7; i++) {
            getTable().setColumnWidth(i, width);

        }
    }


}

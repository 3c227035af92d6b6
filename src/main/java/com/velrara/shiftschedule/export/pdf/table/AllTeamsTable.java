/*
 * Builds a month table with one row per team of the loaded schedule: a header of day numbers, then
 * each team's name followed by its shift for each day from begin to end. Weekend header cells get
 * the weekend colour, and shift cells use their type colour, with white when that colour is 0.
 * adjustToWidth keeps the auto-fitted name column and splits the remaining width evenly among the
 * day columns.
 */
package com.velrara.shiftschedule.export.pdf.table;

import lombok.SneakyThrows;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.velrara.shiftschedule.scheduleview.TeamViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;
import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AllTeamsTable extends SchedulePdfTable {
    public AllTeamsTable(Context context, Font font) {
        super(context, font);
    }

    @Override
    protected List createTableData() {
        List<List> data = new ArrayList<>();
        data.add(createDaysHeader());

        for (int i = 0; i < getEntry().getTeamCount(); i++) {
            List<Cell> row = new ArrayList<>();
            TeamViewEntry teamViewEntry = getEntry().getTeamViewEntry(i);

            row.add(createTeamNameCell(teamViewEntry));
            // end is one past the last day, so a 31-day month gives 31 shift cells after the name
            // cell.
            for (int j = getBegin(); j < getEnd(); j++) {
                Shift shift = teamViewEntry.getShift(j);
                Cell cell = createShiftCell(shift);
                row.add(cell);
            }

            data.add(row);
        }
        return data;

    }

    private Cell createShiftCell(Shift shift) {
        Cell cell = new Cell(getFont());
        int bgColor = shift.getType().getColor();
        // A type colour of 0 is replaced by white, matching OneTeamTable.
        if (bgColor == 0) {
            bgColor = Color.WHITE;
        }
        cell.setBgColor(bgColor);
        cell.setText(shift.getShortName());
        cell.setTextAlignment(Align.CENTER);
        return cell;
    }

    private Cell createTeamNameCell(TeamViewEntry teamViewEntry) {
        Cell cell = new Cell(getFont());
        cell.setBgColor(getBgColor(0));
        cell.setText(teamViewEntry.getTeamName());
        cell.setTextAlignment(Align.CENTER);
        cell.setLeftPadding(3);
        cell.setRightPadding(3);
        return cell;
    }

    private List createDaysHeader() {
        List<Cell> row = new ArrayList<>();
        // The loop includes the day count because cell 0 is the empty corner above the team names;
        // days run from 1 to the count.
        for (int i = 0; i <= getEntry().getDaysCount(); i++) {
            Cell cell = new Cell(getFont());
            cell.setBgColor(getBgColor(i));
            if (i != 0) {
                String day = String.valueOf(i);
                cell.setText(day);
            }

            cell.setTextAlignment(Align.CENTER);
            row.add(cell);
        }
        return row;
    }

    protected int getBgColor(int i) {
        if (i == 0) {
            return 0x808080;
        } else {
            // Header cell i is Julian day begin + i - 1, and that day's weekday plus one is
            // compared with Calendar's SATURDAY and SUNDAY constants.
            int dow = JulianDayConverter.dayOfWeek(getBegin() + i - 1) + 1;
            Log.d("AllTeamsTable", "dow: " + dow);
            if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
                return Shift.ShiftType.WEEKEND.getColor();
            } else {
                return 0xFFFFFF;
            }
        }
    }

    @Override
    @SneakyThrows
    public void adjustToWidth(float tableWidth) {
        Table table = getTable();

        table.autoAdjustColumnWidths();

        List row = table.getRow(0);

        float firstColWidth = table.getColumnWidth(0);
        // With tableWidth 500, a name column of 80 and 32 header cells, each of the 31 day columns
        // gets (500-80)/31 ≈ 13.5.
        float width = (tableWidth - firstColWidth) / (row.size() - 1);
        for (int i = 1; i <= row.size() - 1; i++) {
            table.setColumnWidth(i, width);
        }
    }
}

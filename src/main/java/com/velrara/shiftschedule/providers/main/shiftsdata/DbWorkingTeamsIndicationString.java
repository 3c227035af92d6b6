/*
 * Builds the working-teams indication for one day by joining the short names of teams that have a
 * shift that day. The query selects that day's shifts in the schedule owning the given team and
 * joins them with the teams table. Each row's shift type is mapped to its order, and rows with
 * order 100 or more are dropped. The remaining entries are sorted by order, then their short names
 * are concatenated.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DbWorkingTeamsIndicationString extends IndicationString {

    private class OrderShortName {
        int order;
        String shortName;
    }

    /**
     * Orders entries by ascending shift-type order; Collections.sort is stable, so teams with
     * equal order keep the query's row order.
     */
    private static final Comparator<OrderShortName> COMPARATOR = new Comparator<OrderShortName>() {
        @Override
        public int compare(OrderShortName left, OrderShortName right) {
            return left.order - right.order;
        }
    };

    /**
     * Entries accumulate across calls on the same instance; DbCursorBuilder creates a new instance
     * for each day.
     */
    private ArrayList<OrderShortName> osnList = new ArrayList<>();
    private final SQLiteDatabase db;
    private final long teamId;

    public DbWorkingTeamsIndicationString(SQLiteDatabase db, long teamId, Shift shift, IndicationMode indMode) {
        super(shift, indMode);
        this.db = db;
        this.teamId = teamId;
    }

    @Override
    public String getWorkingTeams(int date) {
        // A null cursor yields an empty string.
        Cursor c = getCursorForDate(date);
        String s = "";
        if (c != null) {
            s = getIndicationStringFromCursor(c);
            c.close();
        }

        return s;
    }

    private String getIndicationStringFromCursor(Cursor c) {
        getTeamEntries(c);
        Collections.sort(osnList, COMPARATOR);

        return getTeamShortNamesAsOneString();
    }

    private String getTeamShortNamesAsOneString() {
        String shortNamesString = "";
        for (OrderShortName osn : osnList) {
            shortNamesString += osn.shortName;
        }
        return shortNamesString;
    }

    private void getTeamEntries(Cursor c) {
        // Rewinds to before the first row so every row is visited, whatever the cursor's current
        // position.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            addEntry(c);
        }
    }

    private void addEntry(Cursor c) {
        OrderShortName osn = new OrderShortName();
        // Shift.ShiftType.valueOf throws IllegalArgumentException if the stored type text matches
        // no constant.
        osn.order = Shift.ShiftType.valueOf(c.getString(0)).getOrder();

        // Types with order 100 or above are excluded. For example, orders 2, 1 and 150 yield the
        // short name for order 1 followed by the one for order 2.
        if (osn.order < 100) {
            // A missing short name adds nothing to the string, but the entry is still kept and
            // sorted.
            if (c.isNull(1)) {
                osn.shortName = "";
            }
            else {
                osn.shortName = c.getString(1);
            }
            osnList.add(osn);
        }
    }

    private Cursor getCursorForDate(int date) {
        // The inner subquery looks up the given team's schedule, so every team in that schedule
        // with a shift on the date is matched. Column 0 is the shift type and column 1 the team
        // short name.
        final String DB_QUERY_FOR_WORKING_TEAMS =
                "SELECT t.type, teams.team_short_name " +
                        " FROM teams JOIN " +
                        "(SELECT shifts._id, shifts.date, shifts.type, shifts.team_id " +
                        "FROM shifts where date = ? AND schedule_id = " +
                        "(SELECT schedule_id FROM teams WHERE teams._id = ?)) as t " +
                        "ON teams._id = t.team_id";

        String[] selectionArgs = new String[]{String.valueOf(date), String.valueOf(teamId)};

        Cursor c = db.rawQuery(DB_QUERY_FOR_WORKING_TEAMS,
                selectionArgs);

        return c;
    }
}

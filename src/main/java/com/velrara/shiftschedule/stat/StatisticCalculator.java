/*
 * Computes shift counts and worked time for one team over a Julian-day range. It reads that team's
 * shifts through the content resolver and feeds each consecutive pair to a ShiftsCountCalculator
 * and a HoursCountCalculator. calcShiftsAndHours must run before any getter, because the getters
 * only forward to the two counters.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.database.Cursor;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Shift.ShiftType;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.Set;

public class StatisticCalculator {

    private Context context;
    ShiftsCountCalculator shiftsCalc;
    HoursCountCalculator hoursCalc;

    private long teamId;
    private int beginJulianDay;
    private int endJulianDay;

    public StatisticCalculator(Context context, long teamId, int beginJulianDay, int endJulianDay) {
        shiftsCalc = new ShiftsCountCalculator();
        hoursCalc = new HoursCountCalculator();

        this.context = context;
        this.teamId = teamId;
        this.beginJulianDay = beginJulianDay;
        this.endJulianDay = endJulianDay;
    }

    public void calcShiftsAndHours() {
        // Counters are reset first so that a repeated run does not add to the earlier totals.
        clear();
        Cursor cursor = context.getContentResolver().query(UriCreator.shiftsUri(teamId, beginJulianDay, endJulianDay, IndicationMode.NONE), null, null, null, null);
        // A null cursor leaves both counters empty.
        if (cursor == null) {
            return;
        }
        calcShiftAndHoursFromCursor(cursor);
        cursor.close();
    }

    private void clear() {
        shiftsCalc.clear();
        hoursCalc.clear();
    }

    /**
     * The first row only seeds prevShift, and every later row is paired with the row before it.
     * With zero rows or one row nothing is counted. Example: rows A, B and C give the pairs (A, B)
     * and (B, C).
     */
    public void calcShiftAndHoursFromCursor(Cursor cursor) {
        Shift prevShift = null;
        if (cursor.moveToFirst()) {
            prevShift = Shift.fromCursor(cursor);
        }

        while (cursor.moveToNext()) {
            Shift shift = Shift.fromCursor(cursor);
            shiftsCalc.accumulate(prevShift, shift);
            // Events count as valid when column 20 holds non-empty text.
            boolean isValidEvents = cursor.getString(20).length() > 0;
            hoursCalc.accumulate(prevShift, shift, isValidEvents);
            prevShift = shift;
        }
    }

    public int getTotalWorkingShifts() {
        return shiftsCalc.getTotalWorkingShifts();
    }

    public Set getShiftsSet() {
        return shiftsCalc.getShiftTypesSet();
    }

    public int getShiftCountForType(ShiftType shiftType) {
        return shiftsCalc.get(shiftType);
    }

    public int getDayHolidayTime() {
        return hoursCalc.getDayHolidayTime();
    }

    public int getDayTime() {
        return hoursCalc.getDayTime();
    }

    /**
     * Evening time is read from the hours counter's afternoon totals.
     */
    public int getEveningTime() {
        return hoursCalc.getAfternoonTime();
    }

    public int getEveningHolidayTime() {
        return hoursCalc.getAfternoonHolidayTime();
    }

    public int getNightTime() {
        return hoursCalc.getNightTime();
    }

    public int getNightHolidayTime() {
        return hoursCalc.getNightHolidayTime();
    }

    public int getTotalTime() {
        return hoursCalc.getTotalTime();
    }
    public int getTotalHolidayTime() {
        return hoursCalc.getTotalHolidayTime();
    }

    public int getTimeForShiftType(ShiftType shiftType) {
        return hoursCalc.getTimeForShiftType(shiftType);
    }

}

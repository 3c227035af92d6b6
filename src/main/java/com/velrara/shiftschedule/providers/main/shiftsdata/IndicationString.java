/*
 * Turns a shift into the short text shown for a day, according to the indication mode.
 * buildIndicationString chooses a formatter by mode and applies it to the held shift. The
 * working-teams case is passed to the subclass's getWorkingTeams, which receives the date.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;

import java.util.Locale;

public abstract class IndicationString {

    private final Shift shift;
    private final IndicationMode indMode;

    public IndicationString(Shift shift, IndicationMode indMode) {
        this.shift = shift;
        this.indMode = indMode;
    }

    protected String buildIndicationString(int date) {
        switch (indMode) {
            case START_TIME:
                return getStartTimeString();
            case ALARM_TIME:
                return getAlarmTimeString();
            case BEGIN_END:
                return getBeginEndTime();
            case SHIFT_SYMBOL:
                return getShortName();
            case WORKING_TEAMS:
                return getWorkingTeams(date);
            // NONE and any mode not listed above yield an empty string.
            case NONE:
            default:
                break;
        }

        return "";
    }

    private String getShortName() {
        return shift.getShortName();
    }

    public abstract String getWorkingTeams(int date);

    /**
     * Start time is in minutes since midnight, so 510 becomes 08:30; weekend and undefined shifts
     * show nothing.
     */
    private String getStartTimeString() {
        int startTime = shift.getStartTime();
        return isWorkingShift(shift.getType()) ?
                String.format(Locale.getDefault(),"%02d:%02d",
                startTime / 60, startTime % 60) : "";
    }

    private boolean isWorkingShift(Shift.ShiftType shiftType) {
        return shiftType != Shift.ShiftType.WEEKEND && shiftType != Shift.ShiftType.UNDEFINED_SHIFT;
    }

    /**
     * Shows hour and minute only when the alarm is enabled, so hour 7 and minute 5 become 07:05.
     */
    private String getAlarmTimeString() {
        return shift.isAlarmEnabled() ?
                String.format(Locale.getDefault(),"%02d:%02d",
                shift.getAlarmHour(), shift.getAlarmMinute()) : "";
    }

    /**
     * Shows whole start and end hours with the minutes dropped, so 510 and 1050 become 8-17.
     * Locale.US keeps the digits ASCII.
     */
    private String getBeginEndTime() {
        return isWorkingShift(shift.getType()) ?
                String.format(Locale.US,"%d-%d",
                shift.getStartTime() / 60, shift.getEndTime() / 60) : "";
    }

}

/*
 * Collects the values of one shifts-data row through chained setters and appends them to a
 * MatrixCursor in a fixed column order. Fields that are never set keep their defaults: zeros,
 * empty strings, an undefined shift type, and 0 for the alarm and payment flags. A row built with
 * only a date set is therefore still complete.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.database.MatrixCursor;

import com.velrara.shiftschedulelib.Shift;

public class CursorRowBuilder {

    private long id;
    private int date;

    private long scheduleId;
    private long teamId;

    /**
     * These defaults let a row be written for a day with no shift; setShift overwrites all of
     * them.
     */
    private String shiftName = "";
    private String shiftShortName = "";
    private String shiftType = Shift.ShiftType.UNDEFINED_SHIFT.toString();
    /**
     * Boolean flags are stored as the strings 1 and 0 rather than as booleans.
     */
    private String shiftAlarmEnabled = "0";

    private int alarmHour;
    private int alarmMinute;

    private int beginTime;
    private int endTime;

    private int dayHoursDuration;
    private int afterNoonDuration;
    private int nightDuration;
    private int countHoursMode;

    private String isPayment = "0";

    private int payCount;
    private int eventCount;
    private String indication = "";
    private String holiday = "";

    /**
     * The add order defines the column positions and must stay in step with
     * ShiftsDataContract.WRITABLE_COLUMNS. Readers index by position, for example date at 2, shift
     * type at 5, alarm flag at 6, and alarm hour and minute at 7 and 8.
     */
    public void addToCursor(MatrixCursor cursor) {
        cursor.newRow()
                .add(id)
                .add(shiftName)
                .add(date)
                .add(scheduleId)
                .add(shiftShortName)
                .add(shiftType)
                .add(shiftAlarmEnabled)
                .add(alarmHour)
                .add(alarmMinute)
                .add(beginTime)
                .add(endTime)
                .add(dayHoursDuration)
                .add(afterNoonDuration)
                .add(nightDuration)
                .add(countHoursMode)
                .add(teamId)
                .add(isPayment)
                .add(payCount)
                .add(eventCount)
                .add(indication)
                .add(holiday);
    }

    /**
     * Copies the shift's names, type, alarm settings, start and end times, and hour breakdown.
     * Ids, date, payment, counts, indication and holiday are left to the other setters.
     */
    public  CursorRowBuilder setShift(Shift shift) {
        shiftName = shift.getName();
        shiftShortName = shift.getShortName();
        shiftType = shift.getType().toString();
        shiftAlarmEnabled = (shift.isAlarmEnabled() ? "1" : "0");

        alarmHour = shift.getAlarmHour();
        beginTime = shift.getStartTime();
        alarmMinute = shift.getAlarmMinute();
        endTime = shift.getEndTime();

        dayHoursDuration = shift.getDayHoursDuration();
        // The shift's swing hours fill the afternoon duration column.
        afterNoonDuration = shift.getSwingHoursDuration();
        nightDuration = shift.getNightHoursDuration();
        countHoursMode = shift.getCountHoursMode();

        return this;
    }

    public CursorRowBuilder setDate(int date) {
        this.date = date;
        return this;
    }

    public CursorRowBuilder setId(long id) {
        this.id = id;

        return this;
    }

    /**
     * The argument is unboxed, so passing a null Boolean throws NullPointerException.
     */
    public CursorRowBuilder setIsPayment(Boolean isPayment) {
        this.isPayment = (isPayment ? "1" : "0");
        return this;
    }

    public CursorRowBuilder setTeamId(long teamId) {
        this.teamId = teamId;
        return this;
    }

    public CursorRowBuilder setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
        return this;
    }

    public CursorRowBuilder setEventCount(int eventCount) {
        this.eventCount = eventCount;
        return this;
    }

    public CursorRowBuilder setPayCount(int payCount) {
        this.payCount = payCount;
        return this;
    }

    public CursorRowBuilder setIndication(String indication) {
        this.indication = indication;
        return this;
    }

    public CursorRowBuilder setHoliday(String holiday) {
        this.holiday = holiday;
        return this;
    }

}

/*
 * Writes the fixture rows straight into the app database through its open helper. Before that, it
 * registers both providers with Robolectric under their authorities so the tests' resolver calls
 * reach them. create fills scheduleId and teamId with the inserted row ids, and today is fixed
 * when the object is built.
 */
package com.velrara.shiftschedule.views;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedule.providers.main.MainContentProvider;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;

import org.robolectric.Robolectric;

/** A day-by-day schedule "Plant" with team "A": day shifts from today on, one day off every third day. */
final class TestSchedule {
    long scheduleId;
    long teamId;
    final int today = JulianDayConverter.getTodayJulianDay();

    static TestSchedule create(Context context) {
        Robolectric.setupContentProvider(SchedulesContentProvider.class, "com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER");
        Robolectric.setupContentProvider(MainContentProvider.class, "com.velrara.shiftschedule.providers.MAIN_PROVIDER");
        TestSchedule t = new TestSchedule();
        SQLiteDatabase db;
        try {
            db = new MyDbOpenHelper(context).getWritableDatabase();
        } catch (SQLiteException e) {
            // the app's start (ScheduleRestorer, in the background) created the database at the same moment
            db = new MyDbOpenHelper(context).getWritableDatabase();
        }
        ContentValues v = new ContentValues();
        v.put("name", "Plant");
        v.put("schedule_type", 1);
        t.scheduleId = db.insert("schedules", null, v);
        v = new ContentValues();
        v.put("name", "A");
        v.put("team_short_name", "A");
        v.put("schedule_id", t.scheduleId);
        t.teamId = db.insert("teams", null, v);
        // Fifty days, today - 10 to today + 39. The double modulo keeps a negative d in 0..2, so d
        // = -1 gives (-1 + 3) % 3 = 2, Off. Today and tomorrow are Day, and today + 2 is Off.
        for (int d = -10; d < 40; d++) {
            boolean off = (d % 3 + 3) % 3 == 2;
            v = new ContentValues();
            v.put("name", off ? "Off" : "Day");
            v.put("shift_short_name", off ? "O" : "D");
            v.put("type", (off ? Shift.ShiftType.WEEKEND : Shift.ShiftType.DAY_SHIFT).name());
            v.put("date", t.today + d);
            v.put("schedule_id", t.scheduleId);
            v.put("team_id", t.teamId);
            v.put("alarm_enabled", 0);
            // Times are written as minutes: 8 * 60 and 16 * 60 are 8:00 and 16:00, with an
            // eight-hour day part even on Off rows.
            v.put("start_time", 8 * 60);
            v.put("end_time", 16 * 60);
            v.put("day_hours_duration", 8 * 60);
            v.put("swing_hours_duration", 0);
            v.put("night_hours_duration", 0);
            v.put("count_hours_mode", 0);
            v.put("is_payment", 0);
            db.insert("shifts", null, v);
        }
        return t;
    }
}

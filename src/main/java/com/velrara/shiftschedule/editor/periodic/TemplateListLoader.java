/*
 * Loads one preview entry per schedule template named in the schedule_templates string array, off
 * the main thread. Each entry starts on the first day of the given year and month.
 * loadInBackground builds a Scheduler for every name, wraps it in an EntryFromScheduler and calls
 * load on it. It returns the entries in array order as a raw ArrayList for whoever consumes the
 * loader.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.ScheduleGenerator;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduler;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.ArrayList;

public class TemplateListLoader extends AsyncTaskLoader<ArrayList> {

    /**
     * Fixed at construction; every entry uses day 1 of this year and month as its starting Julian
     * day.
     */
    private final int year;
    private final int month;

    public TemplateListLoader(Context context, int year, int month) {
        super(context);
        this.year = year;
        this.month = month;
    }

    @Override
    public ArrayList loadInBackground() {
        ArrayList ret = new ArrayList<>();
        String[] stringArray = loadTemplateNames();
        Log.d("TemplateListLoader", "lenth: " + stringArray.length);
        for(String name : stringArray) {
            Log.d("TemplateListLoader", "string: " + name);
            // The template name is passed as both arguments of createScheduler.
            Scheduler scheduler = ScheduleGenerator.createScheduler(getContext(), name, name);
            ScheduleViewEntry entry = new EntryFromScheduler(JulianDayConverter.julianDay(year, month, 1),
                    scheduler);
            // load runs here, on the background thread, so the returned list holds entries that
            // are already loaded.
            entry.load();
            ret.add(entry);
        }
        return ret;
    }

    private String[] loadTemplateNames() {
        return getContext().getResources().getStringArray(R.array.schedule_templates);
    }

}

/*
 * Interval-selection step of the non-periodic editor. It turns the two chosen dates into ordered
 * beginDate and endDate Julian days and hands them to SaveNonPeriodicFragment, together with the
 * scheduler given through setScheduler.
 */
package com.velrara.shiftschedule.editor.unperiodic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.editor.individual.SelectIntervalFragment;
import com.velrara.shiftschedulelib.Scheduler;

public class SelectNonPeriodicIntervalFragment extends SelectIntervalFragment {

    private Scheduler scheduler;

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Fragment getNextFragment() {
        Bundle arguments = new Bundle();
        int date1 = beginDateSelector.toJulianDay();
        int date2 = endDateSelector.toJulianDay();
        // Swaps so that beginDate is never after endDate; equal dates also enter this branch, with
        // no effect.
        if (date1 >= date2) {
            int tmp = date2;
            date2 = date1;
            date1 = tmp;
        }
        arguments.putInt("beginDate", date1);
        arguments.putInt("endDate", date2);
        SaveNonPeriodicFragment ret = new SaveNonPeriodicFragment();
        ret.setScheduler(scheduler);
        ret.setArguments(arguments);
        return ret;
    }
}

/*
 * Final step of the non-periodic editor. It reuses the periodic save screen but hides the
 * personal-schedule prompt, previews the chosen date interval and writes the schedule through
 * ScheduleInserter. createScheduleEntry reads the beginDate and endDate arguments and stores them
 * in begin and end. saveScheduler later hands those fields to the inserter, so the entry must be
 * created before saving or the range stays at its default of 0.
 */
package com.velrara.shiftschedule.editor.unperiodic;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.periodic.SavePeriodicSchedulerFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduler;

import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper;

public class SaveNonPeriodicFragment extends SavePeriodicSchedulerFragment {
    /**
     * Julian days set only by createScheduleEntry: end always holds the later date, while begin
     * keeps the beginDate argument as given.
     */
    private int begin;
    private int end;
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        hideIndividualSchedulePrompt(v);
        super.onViewCreated(v, savedInstanceState);
    }

    private void hideIndividualSchedulePrompt(View v) {
        v.findViewById(R.id.create_personal_schedule_description).setVisibility(View.GONE);
        v.findViewById(R.id.create_personal_schedule).setVisibility(View.GONE);
    }

    @Override
    protected void saveScheduler() {
        final FragmentActivity activity = getActivity();
        // A detached fragment has no activity and content resolver, so nothing is saved.
        if (activity == null) {
            return;
        }

        ScheduleInserter inserter = createInserter(activity);
        try {
            inserter.saveShedule();
            PromoEventHelper.Companion.getInstance().happyMoment();
        } catch (SQLiteConstraintException e) {
            Toast.makeText(activity, R.string.schedule_exists_yet, Toast.LENGTH_LONG).show();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private ScheduleInserter createInserter(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        ScheduleInserter inserter = new ScheduleInserter(resolver, begin, end, scheduler);
        return inserter;
    }

    @Override
    protected EntryFromScheduler createScheduleEntry(final int firstDay, final int lastDay) {
        Bundle arguments = getArguments();
        begin = arguments.getInt("beginDate");
        end = arguments.getInt("endDate");
        int first = Math.min(begin, end);
        end = Math.max(begin, end);
        int last = Math.min(end, first + 45);
        return new EntryFromScheduler(first, last + 1, scheduler);
    }

}

/*
 * Base for wizard pages that preview a schedule for the current month. A subclass supplies the
 * entry, and updateScheduleView loads it, renders it with ScheduleMonthViewCreator and puts the
 * result into the holder's views.
 */
package com.velrara.shiftschedule.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.ScheduleMonthViewCreator;
import com.velrara.shiftschedule.allschedulesviewer.ScheduleViewHolder;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.wizard.WizardFragment;

import java.util.Calendar;

public abstract class ScheduleViewEditorFragment extends Fragment implements
		WizardFragment {
	protected ScheduleViewHolder holder;

	/**
	 * Returning null skips the preview. month is the zero-based Calendar.MONTH value.
	 */
	protected abstract ScheduleViewEntry createScheduleEntry(int year, int month);

	/**
	 * initScheduleViewer must run first so that holder is set. The fragment must also be attached,
	 * because getActivity feeds the view creator.
	 */
	protected void updateScheduleView() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		ScheduleViewEntry entry = createScheduleEntry(year, month);
		if (entry != null) {
			entry.load();
			ScheduleMonthViewCreator viewCreator = new ScheduleMonthViewCreator(
					getActivity(), 0L);
			viewCreator.buildView(entry);
			viewCreator.setResultToHolder(holder);
		}
	}

	protected void initScheduleViewer(View v) {
		holder = new ScheduleViewHolder();
		holder.scheduleName = (TextView) v.findViewById(R.id.schedule_name);
		holder.teams = (ImageView) v.findViewById(R.id.teams);
		holder.month = (ImageView) v.findViewById(R.id.month);
	}
}

/*
 * Background loader that builds a preview EntryFromTeamId for one team over a date window taken
 * from the arguments. The window is capped at 45 days after beginDate. A null bundle leaves teamId
 * at -1, and the loader then returns null instead of an entry.
 */
package com.velrara.shiftschedule.editor.individual;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.velrara.shiftschedule.scheduleview.EntryFromTeamId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

public class TeamEntryLoader extends AsyncTaskLoader<ScheduleViewEntry> {
	/**
	 * -1 is the no-team marker checked in loadInBackground; a bundle without teamId yields 0 from
	 * getLong, not -1.
	 */
	private long teamId = -1;
	int beginDate;
	int endDate;
	
	public TeamEntryLoader(Context context, Bundle extras) {
		super(context);
		if (extras == null) {
			return;
		}
		beginDate = extras.getInt("beginDate"); //$NON-NLS-1$
		int lastDate = extras.getInt("endDate"); //$NON-NLS-1$
		// Caps the preview length; for example begin 100 with end 200 gives 145, while end 120
		// stays 120.
		endDate = Math.min(beginDate + 45, lastDate);
		teamId = extras.getLong("teamId"); //$NON-NLS-1$
	}
	
	@Override
	public ScheduleViewEntry loadInBackground() {
		if (teamId == -1) {
			return null;
		}
		ScheduleViewEntry result = new EntryFromTeamId(beginDate, endDate, getContext().getContentResolver(), teamId, "New name"); //$NON-NLS-1$
		// Loads the entry's data on the loader's background thread before it is delivered.
		result.load();
		return result;
	}

}

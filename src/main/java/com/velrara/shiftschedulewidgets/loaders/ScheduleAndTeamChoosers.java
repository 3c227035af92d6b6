/*
 * Wires two spinners into a cascading chooser: schedules load first through loader 0, and
 * selecting a schedule restarts loader 1 to fetch that schedule's teams. Both spinners show
 * cursors through MySpinnerAdapter, and their item listeners record the selected row ids that
 * getScheduleId and getTeamId return. Call startLoading after construction to fill the schedule
 * list; until a selection arrives, both ids stay 0.
 */
package com.velrara.shiftschedulewidgets.loaders;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

public class ScheduleAndTeamChoosers
{
	private final FragmentActivity context;
	private final Spinner teamSelector;
    private final Spinner scheduleSelector;
	/**
	 * Row ids of the current selections, also used as the ids to reselect when a new cursor
	 * arrives.
	 */
	private long teamId;
    private long scheduleId;
	private SimpleCursorAdapter teamAdapter;
	private ScheduleAndTeamLoaderCallbacks callbacks;
	private SimpleCursorAdapter scheduleAdapter;

	public ScheduleAndTeamChoosers(FragmentActivity context, View layout, int scheduleSelectorId, int teamSelectorId)
	{
		this.context = context;
        this.scheduleSelector =  (Spinner)layout.findViewById(scheduleSelectorId);
        initScheduleSelector();
		this.teamSelector =  (Spinner)layout.findViewById(teamSelectorId);
		initTeamSelector();
		callbacks = new ScheduleAndTeamLoaderCallbacks(context);
		callbacks.setOnDataLoadedListener(onDataLoadedListener);
	}

    public void startLoading()
    {
        // initLoader reuses loader 0 if it already exists, so calling this again does not restart
        // the schedule query.
        context.getSupportLoaderManager().initLoader(0,null,callbacks);
    }

	private void initTeamSelector()
	{
		teamAdapter = new MySpinnerAdapter(context);
		teamSelector.setAdapter(teamAdapter);
		teamSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> p, View v, int index, long id)
			{
				teamId = id;
			}

			public void onNothingSelected(AdapterView<?> p)
			{

			}
		});
	}


    private void initScheduleSelector()
    {
        scheduleAdapter = new MySpinnerAdapter(context);
        scheduleSelector.setAdapter(scheduleAdapter);
        scheduleSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> p, View v, int index, long id)
            {
                scheduleId = id;
                // reload the team list for the chosen schedule
                Bundle loaderArgs = new Bundle();
                loaderArgs.putLong(TeamListLoader.SCHEDULE_ID,scheduleId);
                // restartLoader discards any earlier team query, so picking another schedule
                // replaces the team list instead of reusing the old cursor.
                context.getSupportLoaderManager().restartLoader(1,loaderArgs,callbacks);
            }

            public void onNothingSelected(AdapterView<?> p)
            {

            }
        });
    }

	private ScheduleAndTeamLoaderCallbacks.OnDataLoadedListener onDataLoadedListener = new ScheduleAndTeamLoaderCallbacks.OnDataLoadedListener()
	{

		@Override
		public void onTeamsLoaded(Cursor data)
		{
			teamAdapter.swapCursor(data);
			// After the swap, the spinner moves to the row whose id matches the remembered teamId;
			// the check skips setSelection when the spinner is already on that row.
			int pos = AdapterHelper.getPositionById(teamAdapter, teamId);
			if (pos != teamSelector.getSelectedItemPosition())
			{
				teamSelector.setSelection(pos);
			}

		}

        @Override
        public void onSchedulesLoaded(Cursor data)
        {
            scheduleAdapter.swapCursor(data);
            // Schedules get the same reselection by remembered id, which in turn fires the
            // listener that reloads the teams.
            int pos = AdapterHelper.getPositionById(scheduleAdapter, scheduleId);
            if (pos != scheduleSelector.getSelectedItemPosition())
            {
                scheduleSelector.setSelection(pos);
            }
        }
    };

	public interface OnTeamSelectedListener
	{

	}

    public long getTeamId()
	{
		return teamId;
	}

    public long getScheduleId()
    {
        return scheduleId;
    }
}

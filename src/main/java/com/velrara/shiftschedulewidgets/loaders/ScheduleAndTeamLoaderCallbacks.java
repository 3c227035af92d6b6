/*
 * Maps loader ids to queries and results: id 0 builds the schedule list loader, and id 1 builds a
 * team list loader for the schedule id in its bundle. Finished cursors are routed by the same ids
 * to the registered listener, which may be left unset.
 */
package com.velrara.shiftschedulewidgets.loaders;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class ScheduleAndTeamLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
{
	protected FragmentActivity context;

	private OnDataLoadedListener onDataLoadedListener;

	public interface OnDataLoadedListener
	{
		void onTeamsLoaded(Cursor data);

        void onSchedulesLoaded(Cursor data);
	}

	public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener)
	{
		this.onDataLoadedListener = onDataLoadedListener;
	}

	public ScheduleAndTeamLoaderCallbacks(FragmentActivity context)
	{
		this.context = context;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1)
	{
		switch (id)
		{
			case 0:
				return new ScheduleListLoader(context);
			case 1:
                // Loader 1 needs a bundle holding TeamListLoader.SCHEDULE_ID; a null bundle throws
                // NullPointerException here, and a bundle without the key gives schedule id 0.
                long scheduleId = arg1.getLong(TeamListLoader.SCHEDULE_ID);
				return new TeamListLoader(context,scheduleId);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		switch (loader.getId())
		{
            case 0:
                if (onDataLoadedListener != null)
                {
                    onDataLoadedListener.onSchedulesLoaded(data);
                }
                break;
			case 1:
				if (onDataLoadedListener != null)
				{
					onDataLoadedListener.onTeamsLoaded(data);
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0)
	{
	}
}

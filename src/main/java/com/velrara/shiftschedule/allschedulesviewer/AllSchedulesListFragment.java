package com.velrara.shiftschedule.allschedulesviewer;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * Lists all schedules for the month given in the arguments. AllSchedulesLoader loads them.
 */
public class AllSchedulesListFragment
        extends ListFragment
        implements LoaderManager.LoaderCallbacks<ArrayList> {

    AllSchedulesListAdapter mAdapter;

    //This is the Adapter being used to display the list's data.

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must not be null. A missing "team_id" reads as 0.
        long activeTeamId = args.getLong("team_id");

        // Create an empty adapter we will use to display the loaded data.
        mAdapter = AllSchedulesListAdapter.create(getActivity(), activeTeamId);

        setListAdapter(mAdapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, args, this).forceLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * args should hold "year", "month" and "team_id". The loader and the adapter read them.
     */
    public static AllSchedulesListFragment getInstance (Bundle args) {
        AllSchedulesListFragment fragment = new AllSchedulesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * AllSchedulesLoader does not start itself on start, so initLoader is followed by forceLoad.
     */
    public Loader<ArrayList> onCreateLoader(int id, Bundle args) {
        setEmptyText("Loading...");
        return new AllSchedulesLoader(getActivity(), args);
    }

    public void onLoadFinished(Loader<ArrayList> loader, ArrayList data) {
        // The adapter still gets null or empty data, and the list then shows this empty text.
        if (data == null || data.size() == 0) {
            setEmptyText("No schedules found");
        }
        mAdapter.setEntries(data);
    }

    public void onLoaderReset(Loader<ArrayList> loader) {
        //Clear the Data in the Adapter
        mAdapter.setEntries(null);
    }

}

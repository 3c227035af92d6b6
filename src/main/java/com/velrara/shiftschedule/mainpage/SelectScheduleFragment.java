/*
 * Shows two linked spinners: one lists schedules and the other lists the teams of the selected
 * schedule, each filled by a CursorLoader through this fragment's LoaderCallbacks. Loader 0 reads
 * all schedules sorted by name. When it finishes, it starts loader 1 for the first schedule's
 * teams, and choosing another schedule restarts loader 1 with that schedule's id. onCreateView
 * must run before any loader delivers, since the callbacks write into the adapters it creates.
 * Callers read the current choice through getTeamId and getScheduleId.
 */
package com.velrara.shiftschedule.mainpage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.db.ScheduleUri;
import com.velrara.shiftschedulelib.db.UriCreator;

public class SelectScheduleFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter mTeamsAdapter;
    private Spinner mTeamSelector;
    private Spinner mScheduleSelector;
    private SimpleCursorAdapter mSchedulesAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.select_schedule_fragment, null);

        // Starts with no cursor; the loader supplies one. The flag registers a content observer,
        // so the spinner refreshes when the underlying data changes.
        mSchedulesAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mScheduleSelector = result.findViewById(R.id.schedule_selector);
        mScheduleSelector.setAdapter(mSchedulesAdapter);
        mSchedulesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleSelector.setOnItemSelectedListener(new ScheduleSelectedListener());

        mTeamsAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mTeamSelector = result.findViewById(R.id.brigade_selector);
        mTeamSelector.setAdapter(mTeamsAdapter);
        mTeamsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 loads the schedules; initLoader reuses an existing loader and its data, for
        // example after a configuration change, instead of querying again.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a fresh schedules query each time the fragment resumes, so schedule changes made
        // elsewhere appear; the result reaches onLoadFinished case 0 again.
        getActivity().getSupportLoaderManager().restartLoader(0, null, this);
    }

    private class ScheduleSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Called when an item in a schedule selection spinner is selected.
         * We have to take into account currently selected schedule id while
         * selecting the teams.
         * So we have to request teams to be displayed in the team list by
         * passing the argument in a bundle
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Bundle loaderParams = new Bundle();
            // The id is the selected schedule's _id as reported by the cursor adapter.
            // restartLoader is needed because initLoader would keep the old team loader and ignore
            // the new arguments.
            loaderParams.putLong("schedule_id", id);
            getActivity().getSupportLoaderManager().restartLoader(1, loaderParams, SelectScheduleFragment.this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Id 0 builds the schedules query and id 1 builds the teams query; any other id returns
        // null. For id 1, args must be non-null and carry "schedule_id".
        CursorLoader loader = null;

        switch (id) {
            case 0:
                Uri schedules = UriCreator.schedulesTableUri();
                loader = new CursorLoader(getActivity(), schedules, null, null, null, "name");
                break;
            case 1:
                // The id is bound as a string argument, so schedule 7 becomes the selection
                // "schedule_id = ? " with arguments {"7"}.
                String[] params = new String[]{String.valueOf(args.getLong("schedule_id"))};
                loader = new CursorLoader(getActivity(), ScheduleUri.TEAMS_CONTENT_URI, null, "schedule_id = ? ", params, "name");
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                mSchedulesAdapter.swapCursor(data);
                // Stays -1 when the schedule cursor is null or empty, so the team loader still
                // starts with some schedule id.
                long scheduleId = -1;
                if (data != null && data.moveToFirst()) {
                    scheduleId = data.getLong(data.getColumnIndex(BaseColumns._ID));
                }
                Bundle bundle = new Bundle();
                bundle.putLong("schedule_id", scheduleId);
                // initLoader keeps an existing team loader with its earlier arguments; later
                // schedule switches rely on ScheduleSelectedListener calling restartLoader.
                getActivity().getSupportLoaderManager().initLoader(1, bundle, SelectScheduleFragment.this);
                break;
            case 1:
                mTeamsAdapter.swapCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // swapCursor hands back the previous cursor without closing it; that previous cursor is
        // closed below, once the adapter no longer uses it.
        Cursor oldCursor = null;
        switch (loader.getId()) {
            case 0:
                oldCursor = mSchedulesAdapter.swapCursor(null);
                break;
            case 1:
                oldCursor = mTeamsAdapter.swapCursor(null);
                break;
        }
        if (oldCursor != null) oldCursor.close();
    }

    /**
     * Returns the _id of the selected team row, or AdapterView.INVALID_ROW_ID when nothing is
     * selected, for example while the team list is empty.
     */
    public long getTeamId() {
        return mTeamSelector.getSelectedItemId();
    }

    public long getScheduleId() {
        return mScheduleSelector.getSelectedItemId();
    }
}

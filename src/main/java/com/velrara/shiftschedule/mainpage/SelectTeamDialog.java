/*
 * Presents a dialog listing the teams of one schedule and reports the chosen team's id and name to
 * an OnTeamSelectedListener. newInstance stores the schedule id in the arguments. onCreateDialog
 * copies that id into mScheduleId before starting loader 1, whose onCreateLoader builds the teams
 * query from this field rather than from loader args. Loaded cursors are swapped into the list
 * adapter, and the loader is destroyed when the dialog detaches. The list uses a light or dark
 * theme according to the "light_theme" preference, dark by default.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.db.ScheduleUri;

public class SelectTeamDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter mAdapter;

    CursorLoader loader;
    long mScheduleId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Must come before initLoader below, because onCreateLoader reads mScheduleId to filter
        // the teams.
        mScheduleId = args.getLong("schedule_id");
        String[] from = new String[]{"name"};
        int[] to = new int[]{android.R.id.text1};
        Dialog dialog;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean lightTheme = sharedPref.getBoolean("light_theme", false);

        Context context = new ContextThemeWrapper(getActivity(),
                lightTheme ? R.style.Theme_AppCompat_Light : R.style.Theme_AppCompat);
        mAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, null, from, to, 0);
        loader = (CursorLoader) getLoaderManager().initLoader(1, null, this);
        dialog = new AlertDialog.Builder(context)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getItemId moves the adapter's cursor to position which, so the getString
                        // that follows reads the clicked row's name.
                        long teamId = mAdapter.getItemId(which);
                        Cursor itemcursor = mAdapter.getCursor();
                        String teamName = itemcursor.getString(itemcursor.getColumnIndex("name"));
                        // With no listener set, a click only closes the dialog.
                        if (getTeamSelectedListener() != null) {
                            getTeamSelectedListener().onTeamSelected(teamId, teamName);
                        }
                    }
                }).setTitle(R.string.menu_item_select_team).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Use this factory to create the dialog, since onCreateDialog expects the "schedule_id"
     * argument to be present.
     */
    public static SelectTeamDialog newInstance(long scheduleId) {
        SelectTeamDialog dialog = new SelectTeamDialog();
        Bundle args = new Bundle();
        args.putLong("schedule_id", scheduleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDetach() {
        loader.reset();
        Log.d("SelectTeamDialog", "onDetach");
        getLoaderManager().destroyLoader(1);
        super.onDetach();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] params = new String[]{String.valueOf(mScheduleId)};
        loader = new CursorLoader(getActivity(), ScheduleUri.TEAMS_CONTENT_URI, null, "schedule_id = ?", params, "name");
        return loader;
    }

    public interface OnTeamSelectedListener {
        void onTeamSelected(long id, String name);
    }

    private OnTeamSelectedListener mTeamSelectedListener;

    public OnTeamSelectedListener getTeamSelectedListener() {
        return mTeamSelectedListener;
    }

    /**
     * Should be set before the user can pick a team; a click only reaches this field.
     */
    public void setTeamSelectedListener(OnTeamSelectedListener mTeamSelectedListener) {
        this.mTeamSelectedListener = mTeamSelectedListener;
    }
}

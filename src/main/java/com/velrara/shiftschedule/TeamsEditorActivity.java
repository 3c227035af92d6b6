/*
 * Lists the teams of one schedule and lets the user view, edit, create and delete them. The
 * activity reads the schedule id from its intent into a static field, and both nested fragments
 * read that field later in their own lifecycle. TitlesFragment loads the schedule's teams through
 * a CursorLoader. On a click it either swaps a DetailsFragment into the side frame (dual pane) or
 * starts DetailsActivity. DetailsFragment queries one team by id to fill its fields, and on OK
 * updates that row, or inserts a new one when it has no id argument. Deleting the last team
 * deletes the schedule row instead and closes the editor.
 */
package com.velrara.shiftschedule;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.io.File;

public class TeamsEditorActivity extends AppCompatActivity{
    /**
     * Static, so the nested fragments can read it without a reference to the activity. It keeps
     * its value after the activity is gone, so a DetailsFragment hosted by DetailsActivity inserts
     * new teams under the last schedule id this editor was opened with.
     */
    private static long mScheduleId;
    
    @Override
    protected void onCreate(Bundle icicle) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean useLightTheme = prefs.getBoolean("light_theme", false);

        // The theme is set before super.onCreate and setContentView, so the views are built with
        // the chosen theme.
        if (useLightTheme) {
            setTheme(R.style.Theme_AppCompat_Light);
        } else {
            setTheme(R.style.Theme_AppCompat);
        }
        super.onCreate(icicle);
        setContentView(R.layout.team_editor);

        Intent intent = getIntent();
        // Falls back to schedule id 1 when the intent carries no schedule_id extra.
        mScheduleId = intent.getLongExtra("schedule_id", 1);
    }
    
    /**
     * Team list for the current schedule. The loader callbacks feed its adapter and, in dual-pane
     * layouts, keep the details pane in step with mCurCheckPosition.
     */
    public static class TitlesFragment extends ListFragment implements LoaderManager
    .LoaderCallbacks<Cursor> {
        private boolean mDualPane;
        /**
         * Position of the last shown team. It is saved as curChoice so recreation restores it, and
         * it is reselected only in dual-pane mode.
         */
        private int mCurCheckPosition = 0;
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Log.d("TitlesFragment", "onActivityCreated");
            
            // Populate list from the teams cursor once it is loaded.
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, null, new String[]{"name"}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            // The adapter starts with no cursor and gets one in onLoadFinished.
            setListAdapter(adapter);
            
            if (savedInstanceState != null) {
                // Restore last state for checked position.
                mCurCheckPosition = savedInstanceState.getInt("curChoice");
            }

            // Check to see if we have a frame in which to embed the details
            // fragment directly in the containing UI.
            View detailsFrame = getActivity().findViewById(R.id.details);
            // Dual pane only when the layout has a details frame and that frame is visible;
            // otherwise clicks open DetailsActivity.
            mDualPane = detailsFrame != null && detailsFrame.getVisibility() ==
            View.VISIBLE;

            if (mDualPane) {
                // In dual-pane mode, the list view highlights the selected item.
                getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The details are shown in onLoadFinished, once the teams cursor is available.
            }
            
            Bundle bundle = new Bundle();
            bundle.putLong("schedule_id", mScheduleId);
            // Loader id 0 carries the schedule id in its arguments, and onCreateLoader reads it
            // back from that bundle. initLoader reuses an existing loader with id 0 instead of
            // creating a new one.
            getLoaderManager().initLoader(0, bundle, this);
            
            // A long press on a row opens the context menu handled in onContextItemSelected.
            registerForContextMenu(getListView());            
        }
        
        @Override
        public void onResume() {
            super.onResume();
        }
        
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("curChoice", mCurCheckPosition);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            showDetails(position);
        }

        /**
         * Helper function to show the details of a selected item, either by
         * displaying a fragment in-place in the current UI, or starting a
         * whole new activity in which it is displayed.
         */
        private void showDetails(int index) {
            // Recorded before branching, so onSaveInstanceState keeps it in both modes.
            mCurCheckPosition = index;
            // The row id from the cursor (the team's _id), which DetailsFragment queries by.
            long itemId = getListAdapter().getItemId(index);

            if (mDualPane) {
                // We can display everything in-place with fragments, so update
                // the list to highlight the selected item and show the data.
                getListView().setItemChecked(index, true);

                // Check what fragment is currently shown, replace if needed.
                DetailsFragment details = (DetailsFragment) getFragmentManager()
                .findFragmentById(R.id.details);
                // Skips the transaction when the pane already shows this team. onLoadFinished
                // reselects on every load, so without this check each reload would rebuild the
                // fragment.
                if (details == null || details.getShownId() != itemId) {
                    // Make new fragment to show this selection.
                    details = DetailsFragment.newInstance(itemId);

                    // Execute a transaction, replacing any existing fragment
                    // with this one inside the frame.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager
                    ().beginTransaction();
                    ft.replace(R.id.details, details);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.commit();
                }

            } else {
                // Otherwise we need to launch a new activity to display
                // the details of the selected team.
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailsActivity.class);
                // DetailsActivity passes its extras on as the fragment's arguments, so "id" puts
                // the fragment in edit mode.
                intent.putExtra("id", itemId);
                startActivity(intent);
            }
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            Log.d("TitlesFragment", "onCreateView");
            return super.onCreateView(inflater, container, savedInstanceState);
            
        }
        
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            super.onCreateContextMenu(menu, view, contextMenuInfo);
            // Every row gets the same menu; the pressed row is found afterwards from the menu
            // info's position.
            getActivity().getMenuInflater().inflate(R.menu.teams_editor_context_menu, menu);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) 
                    item.getMenuInfo();
            // Used only by the delete branch.
            long teamId = getListView().getItemIdAtPosition(info.position);
            
            switch (item.getItemId()){
                case R.id.delete:
                    // With one row left, the team row itself is not deleted here. Instead the
                    // owning schedule is removed, working on the local database directly rather
                    // than through the content resolver.
                    if (getListAdapter().getCount() == 1) {
                        // Deleting the last team removes the whole schedule.
                        MyDbOpenHelper dbOpenHelper = new MyDbOpenHelper(getActivity());
                        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                        String selection = "_id = ?";
                        String[] selectionArgs = new String[]{String.valueOf(mScheduleId)};
                        // Fetches all columns of the one schedule; schedule_type and
                        // path_to_schedule are read below.
                        Cursor cursor = db.query("schedules", null,
                                selection, selectionArgs, null, null, null);
                        if (cursor.moveToFirst()) {
                            int scheduleType = cursor.getInt(cursor.getColumnIndex
                                    ("schedule_type"));
                            // Type 1 only drops the schedules row. Type 2 also deletes the file
                            // named by path_to_schedule when it exists, then calls
                            // DataSource.updateXmlSchedules with the same open database. Any other
                            // type deletes nothing, but the editor still finishes.
                            switch (scheduleType) {
                                case 1:
                                    db.delete("schedules", selection, selectionArgs);
                                    break;
                                case 2:
                                    int columnIndex = cursor.getColumnIndex("path_to_schedule");
                                    File dir = new File(cursor.getString(columnIndex));
                                    if (dir.exists()){
                                        dir.delete();
                                    }
                                    db.delete("schedules", selection, selectionArgs);
                                    DataSource.updateXmlSchedules(getActivity(), db);
                                    break;
                            }
                        }
                        // The cursor, database and helper are closed before finishing. Finishing
                        // happens even when no schedule row matched.
                        cursor.close();
                        db.close();
                        dbOpenHelper.close();
                        getActivity().finish();
                    } else {
                        // Deletes by team URI through the provider, then tells the list that its
                        // current data is invalid.
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        contentResolver.delete(Uri.withAppendedPath(
                                ScheduleUri.TEAMS_CONTENT_URI, String.valueOf(teamId)), null, 
                                null);
                        ((CursorAdapter) getListAdapter()).notifyDataSetInvalidated();
                    }
                    break;
                // Starts DetailsActivity with no id extra, so its fragment opens empty and inserts
                // a new team under mScheduleId.
                case R.id.create:
                    Intent createIntent = new Intent();
                    createIntent.setClass(getActivity(), DetailsActivity.class);
                    startActivity(createIntent);
                    break;
            }
            // Returns true for every item, including ones not handled above, so the menu event
            // always counts as consumed.
            return true;
        }
        
        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            // Loads only the teams of the given schedule, sorted by name, so list positions follow
            // name order.
            String selection = "schedule_id = ?";
            String[] selectionArgs = new String[] { String.valueOf(bundle.getLong
                    ("schedule_id")) };
            return new CursorLoader(getActivity(), ScheduleUri.TEAMS_CONTENT_URI, null,
                    selection, selectionArgs, "name");
        }

        @Override
        public void onLoadFinished(Loader loader, Cursor cursor) {
            ((SimpleCursorAdapter) getListAdapter()).swapCursor(cursor);
            // The bounds check stops a restored position past the end from reaching showDetails.
            // For example, curChoice 3 after the list shrank to 2 rows gives 3 < 2, which is
            // false, so nothing is shown.
            if (mDualPane && cursor != null && mCurCheckPosition < cursor.getCount()) {
                // Make sure our UI is in the correct state.
                showDetails(mCurCheckPosition);
            }
        }

        /**
         * Drops the cursor so the adapter keeps no reference once the loader releases its data.
         */
        @Override
        public void onLoaderReset(Loader loader) {
            ((SimpleCursorAdapter) getListAdapter()).swapCursor(null);
        }
    }
    
    /**
     * Edit form for one team. With an "id" argument it loads and updates that row; without one it
     * inserts a new row for mScheduleId.
     */
    public static class DetailsFragment extends Fragment {
        private long mId;
        TextView mName;
        TextView mShortName;
        
        /**
         * Create a new instance of DetailsFragment, providing "id"
         * as an argument.
         */
        public static DetailsFragment newInstance(long id) {
            DetailsFragment f = new DetailsFragment();

            // Supply id input as an argument.
            Bundle args = new Bundle();
            args.putLong("id", id);
            f.setArguments(args);

            return f;
        }

        /**
         * Stays 0 for a fragment with no id argument, and also before onCreateView has run.
         */
        public long getShownId() {
            return mId;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("id")) {
                mId = args.getLong("id");
            }
            
            View v = inflater.inflate(R.layout.team_editor_details, null);
            // Runs on the main thread each time the view is created. With no id argument mId is 0,
            // so the fields stay empty unless some team row has _id 0.
            Cursor cursor = getActivity().getContentResolver().query(ScheduleUri
            .TEAMS_CONTENT_URI, null, "_id = ?", new
                    String[]{String.valueOf(mId)}, null);
            
            mName = (TextView) v.findViewById(R.id.name);
            mShortName = (TextView) v.findViewById(R.id.short_name);
            // The cursor is closed right after filling the fields; the views keep the text.
            if (cursor != null ) {
                if (cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndex("name");
                    mName.setText(cursor.getString(columnIndex));
                    
                    columnIndex = cursor.getColumnIndex("team_short_name");
                    mShortName.setText(cursor.getString(columnIndex));
                }
                cursor.close();
            }

            Button okButton = (Button) v.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ContentValues values = new ContentValues();
                    String name = mName.getText().toString();
                    String shortName = mShortName.getText().toString();
                    // Both fields need non-blank text, but the values stored are the untrimmed
                    // text.
                    if (name.trim().length() == 0 || shortName.trim().length() == 0) {
                        Toast toast = Toast.makeText(getActivity(), "Fill all fields please",
                                Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        values.put("name", name);
                        values.put("team_short_name", shortName);
                        Bundle args = getArguments();
                        // Chooses update or insert from the arguments again, not from mId, so an
                        // explicit id argument of 0 still updates.
                        if (args != null && args.containsKey("id")) {
                            Log.d("DetailsFragment", "contains ID key");
                            String id = String.valueOf(mId);
                            Uri uri = Uri.withAppendedPath(ScheduleUri.TEAMS_CONTENT_URI, id);
                            ContentResolver resolver = getActivity().getContentResolver();
                            resolver.update(uri, values, null, null);
                        } else {
                            // New teams take their schedule id from the activity's static field.
                            values.put("schedule_id", mScheduleId);
                            Uri uri = getActivity().getContentResolver().insert
                                    (ScheduleUri.TEAMS_CONTENT_URI, values);
                            Log.d("DetailsFragment", "inserting record, uri: " + uri.toString());
                        }
                        // The host activity is finished after saving only when it is the
                        // separate details screen; the dual-pane editor stays open.
                        if (getActivity() instanceof DetailsActivity) {
                            getActivity().finish();
                        }
                    }
                }
            });
            return v;
        }
    }
    
    /**
     * Single-pane host for DetailsFragment; its intent extras become the fragment's arguments.
     */
    public static class DetailsActivity extends BaseFragmentActivity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // In landscape, an intent with an id makes the activity finish at once and return to
            // the previous screen. Creating a team (no id) works in any orientation.
            if (getResources().getConfiguration().orientation == Configuration
            .ORIENTATION_LANDSCAPE && getIntent().hasExtra("id")) {
                finish();
                return;
            }
            // Runs only on first creation. After recreation the fragment manager restores the
            // added fragment, so adding it again would stack a second copy.
            if (savedInstanceState == null) {
                Fragment details = new DetailsFragment();
                details.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(android.R.id
                .content, details).commit();
            }
        }
    }

}

/*
 * Dialog that lists schedules by name from the provider's schedules table and reports the chosen
 * row id to an optional listener. A CursorLoaderGraceful with id 0 fills a SimpleCursorAdapter
 * through the loader callbacks, and the loader is destroyed when the fragment detaches. The
 * refresh button starts UpdateXmlSchedulesTask, which runs DataSource.updateXmlSchedules in the
 * background against its own writable database.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.CursorLoaderGraceful;
import com.velrara.shiftschedule.ProgressDialogFragment;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.MediaCardNotFoundException;
import com.velrara.shiftschedulelib.db.UriCreator;

public class SelectScheduleDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {
    private SimpleCursorAdapter mAdapter ;
    CursorLoader loader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String[] fromColumns = {"name"};
        int[] toViews = { android.R.id.text1 }; // The TextView in simple_list_item_1

        getLoaderManager().initLoader(0, null, this);


        // The light_theme preference picks the theme. The same wrapper is used for the adapter and
        // the builder, so the list rows and the dialog share it.
        int themeResId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("light_theme", false)
                ? R.style.Theme_AppCompat_Light
                : R.style.Theme_AppCompat;
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), themeResId);
        // The adapter starts with no cursor. onLoadFinished swaps one in, and onLoaderReset
        // removes it.
        mAdapter = new SimpleCursorAdapter(ctw, android.R.layout.simple_list_item_1, null, fromColumns, toViews, 0);

        return new AlertDialog.Builder(ctw).
                setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The item id comes from the cursor's _id column, so that is the schedule
                        // id reported. Without a listener, the click only dismisses the dialog.
                        long scheduleId = mAdapter.getItemId(id);
                        if (getScheduleSelectedListener() != null)
                            getScheduleSelectedListener().onScheduleSelected(scheduleId);
                    }
                }).
                setTitle(R.string.menu_item_select_schedule)
                .setPositiveButton(getActivity().getString(R.string.refresh_list), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new UpdateXmlSchedulesTask(getActivity()).execute();
                    }
                })
                .create();
    }

    public static SelectScheduleDialog newInstance() {
        SelectScheduleDialog frag = new SelectScheduleDialog();
        return frag;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroying loader 0 here means the next initLoader with that id creates a new loader
        // instead of reusing this one.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object data) {
        // The raw LoaderCallbacks signature hands over an Object. It is cast to Cursor and passed
        // to the typed overload below.
        onLoadFinished(cursorLoader, (Cursor) data);
    }

    public void onLoadFinished(Loader cursorLoader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // Error handling if any error occurs
        CursorLoaderGraceful graceful = (CursorLoaderGraceful) cursorLoader;
        // The cursor is swapped in before the error check, so the list shows whatever the loader
        // returned even when an error was recorded.
        Throwable ex = graceful.getError();
        if (ex != null)
            Toast.makeText(getActivity(), "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.swapCursor(null);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        String[] projection;
        projection = null;
        // A null projection loads all columns, and the rows are sorted by name.
        String sortOrder = "name";
        loader = new CursorLoaderGraceful(
                getActivity(),
                UriCreator.schedulesTableUri(),
                projection,
                null,
                null,
                sortOrder);
        return  loader;
    }

    private OnScheduleSelectedListener mScheduleSelectedListener;

    public OnScheduleSelectedListener getScheduleSelectedListener() {
        return mScheduleSelectedListener;
    }

    public void setScheduleSelectedListener(OnScheduleSelectedListener listener) {
        mScheduleSelectedListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SelectScheduleDialog", "onDestroy()");
    }

    public interface OnScheduleSelectedListener {
        void onScheduleSelected(long scheduleId);
    }

    public static class UpdateXmlSchedulesTask extends ShowExceptionByActivityTask<Void, String, Void> implements DataSource.onProgressUpdateListener {

        public UpdateXmlSchedulesTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Opens its own writable database instead of going through the content provider. The
            // helper is closed however the update ends.
            MyDbOpenHelper helper = new MyDbOpenHelper(getContext());
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                // Both catch branches print the trace and pass the exception to setException. The
                // third argument is null.
                DataSource.updateXmlSchedules(getContext(), db, null);
            } catch (MediaCardNotFoundException e) {
                e.printStackTrace();
                setException(e);
            } catch (Exception e) {
                e.printStackTrace();
                setException(e);
            }
            helper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Looks up the progress dialog tagged UPDATE_XML_SCHEDULES in the task's context,
            // which must be a FragmentActivity or the cast fails. If no such dialog is showing,
            // the update is dropped. Only the first value is used.
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("UPDATE_XML_SCHEDULES");
            if (progressDialog != null)
                progressDialog.setProgress(values[0]);
        }
    }
}

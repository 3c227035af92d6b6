/*
 * Opens one schedule file for editing in four tabs: shifts, brigades, pay days and common
 * parameters. Each tab is launched with the path of a temporary copy. onCreate copies the chosen
 * file from app storage to temp_schedule, loads the in-memory Scheduler from that copy, and gives
 * the shifts tab the shift names. On stop, the cancel menu item copies the temp file back over the
 * original. Otherwise the Scheduler is saved to the original file, and the temp file is removed
 * once the activity is finishing.
 */
package com.velrara.shiftschedule;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;

public class ScheduleEditorActivity extends TabActivity {

    static final int DIALOG_WILL_COME_SOON_ID = 0;

    protected static final int EDIT_SHIFT_LIST_REQUEST =1;

    /**
     * A single in-memory schedule, loaded from the temp copy in onCreate and written to the
     * original file in onStop.
     */
    private Scheduler mScheduler = new Scheduler();
    private String mTempFileName;
    /**
     * Both paths stay null when media is unavailable during onCreate.
     */
    private String mOriginalFileName;

    /**
     * Set only by the cancel menu item. onStop consumes it and resets it to false.
     */
    boolean mCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
            setTheme(R.style.Theme_Sherlock);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_editor);

        // A file name relative to the app storage directory, passed by the caller under
        // schedule_for_edit.
        String filename = getIntent().getStringExtra("schedule_for_edit");

        if (Storage.checkMediaAvailable()) {

            String storage_name = Storage.buildStorageName(getPackageName());

            mOriginalFileName = storage_name + File.separator + filename;
            mTempFileName = storage_name + File.separator + "temp_schedule";

            // Clears any temp copy left from an earlier session, such as one kept after a cancel,
            // before a fresh copy is made.
            deleteTempFile();

            Storage.copyFile(storage_name + File.separator + filename, storage_name + File.separator
                    + "temp_schedule");

            mScheduler.loadFromXml(Storage.buildStorageName(getPackageName()) + File.separator
                    + "temp_schedule");

        }

        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Resusable TabSpec for each tab
        Resources res = getResources(); // Resource object to get Drawables
        Intent intent; // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, ShiftsTabActivity.class);
        intent.putStringArrayListExtra("names", mScheduler.getShiftNames());
        intent.putExtra("temp_filename", mTempFileName);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost
                .newTabSpec("shifts")
                .setIndicator(res.getString(R.string.tab_edit_shifts),
                        res.getDrawable(R.drawable.ic_tab_edit_shcedules))
                .setContent(intent);
        tabHost.addTab(spec);

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, BrigadesTabActivity.class);

        intent.putExtra("temp_filename", mTempFileName);

        spec = tabHost
                .newTabSpec("brigades")
                .setIndicator(res.getString(R.string.tab_edit_brigades),
                        res.getDrawable(R.drawable.ic_tab_edit_brigades)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, PaymentDaysTabActivity.class);

        intent.putExtra("temp_filename", mTempFileName);

        spec = tabHost
                .newTabSpec("pay_days")
                .setIndicator(res.getString(R.string.tab_edit_pay_days),
                        res.getDrawable(R.drawable.ic_tab_edit_pay_days)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, CommonScheduleParamsTabActivity.class);

        intent.putExtra("temp_filename", mTempFileName);

        spec = tabHost
                .newTabSpec("common_parameters")
                .setIndicator(res.getString(R.string.tab_edit_common),
                        res.getDrawable(R.drawable.ic_tab_common)).setContent(intent);
        tabHost.addTab(spec);

        // The shifts tab is shown first.
        tabHost.setCurrentTab(0);

    }

    private void deleteTempFile() {
        File temp_file = new File(mTempFileName);
        if (temp_file.exists()) {
            temp_file.delete();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mCancel) {
            mCancel = false;
            // Restores the original from temp_schedule. The temp file itself is kept and is
            // removed by the next onCreate.
            Storage.copyFile(mTempFileName, mOriginalFileName);
        }
        else {
            if (Storage.checkMediaAvailable()) {

                File outputFile = new File(mOriginalFileName);
                // Saves only over an existing file, so a schedule that no longer exists is not
                // recreated.
                if (outputFile.exists()) {
                    mScheduler.saveToXml(outputFile);
                }
                
                // The copy stays while the editor is open, so that a later cancel can still put
                // it back.
                if (isFinishing()) {
                    deleteTempFile();
                }
            }
        }
    }

    /**
     * Returns the live instance, not a copy. Changes made through it reach the file at the next
     * saving onStop.
     */
    public Scheduler getScheduler() {
        return mScheduler;
    }

    // MENU

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shifts_list_activity_menu, menu);
        // return true so that the menu pop up is opened
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        boolean ret = true;

        switch (item.getItemId()) {
        case R.id.menu_item_cancel:
            mCancel = true;
            // finish leads to onStop, where mCancel selects the restore branch instead of saving.
            finish();
            break;
        default:
            // Unhandled items return false so other handlers can process them.
            ret = false;
        }
        return ret;
    }

}

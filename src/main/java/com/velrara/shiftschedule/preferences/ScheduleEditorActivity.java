/*
 * Runs a tabbed editor for one schedule file. onCreate takes the file path from the
 * "schedule_for_edit" extra and copies the file to "temp_schedule" in the same directory. It then
 * loads a Scheduler from that copy and adds four child tabs: shifts, brigades, payment days and
 * common parameters. Child tabs reach the shared in-memory Scheduler through getScheduler on their
 * parent. When a child finishes, finishFromChild writes the Scheduler back to the original file
 * unless the cancel menu item set mCancel, and then deletes the temp copy. Any EditorException
 * during setup shows an error dialog whose button finishes the activity.
 */
package com.velrara.shiftschedule.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.EditorException;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.UserFriendlyException;

import java.io.File;

public class ScheduleEditorActivity extends TabActivity  {
    /**
     * Starts as an empty Scheduler, so getScheduler returns a non-null object even when onCreate
     * fails before loading the file.
     */
    private Scheduler mScheduler = new Scheduler();
    private String mOriginalFileName;
    private String mTempFileName;
    /**
     * Set only by the cancel menu item; finishFromChild reads it to choose between saving with
     * RESULT_OK and returning RESULT_CANCELED.
     */
    private boolean mCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme comes from the "light_theme" preference and is set before super.onCreate and
        // setContentView, so the layout is inflated with it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean mUseLightTheme = prefs.getBoolean("light_theme", false);
        if (mUseLightTheme) {
            setTheme(R.style.Theme_AppCompat_Light);
        } else {
            setTheme(R.style.Theme_AppCompat);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_editor);

        try {
            String sch_name = getIntent().getStringExtra("schedule_for_edit");

            // A missing extra means there is no file to edit, so setup jumps to the error dialog.
            if (sch_name==null)
                throw new EditorException("Schedule filename is null.");

            if (!Storage.checkMediaAvailable()) {
                throw new EditorException("Media card not found.");
            }

            File schedule = new File(sch_name);

            // The file must already exist; this check only tests for existence and creates
            // nothing.
            if (!schedule.exists())
                throw new EditorException("Can't create filename: "+sch_name);
            // The temp copy sits beside the original: for "/sdcard/s/a.xml" the parent is
            // "/sdcard/s" and mTempFileName becomes "/sdcard/s/temp_schedule".
            String storage_name = schedule.getParent();

            Log.d("ScheduleEditorActivity", "storage_name: "+storage_name);

            mOriginalFileName = sch_name;
            mTempFileName = storage_name+File.separator+"temp_schedule";


            // Removes any copy left over from an earlier session, so the backup always reflects
            // the current original.
            deleteTempFile();
            // Бэкапим оригинальное расписание
            Storage.copyFile(mOriginalFileName, storage_name+File.separator+"temp_schedule");

            // Editing works on the in-memory Scheduler loaded from the temp_schedule copy. The
            // original file is written only from finishFromChild.
            mScheduler = Scheduler.loadFromXmlOrThrow(mTempFileName);

            final TabHost tabHost = getTabHost();

            // Tab for Shifts
            final Resources res = getResources();
            Intent intent1 = new Intent().setClass(this, ShiftsTabActivity.class);
            // Only the shifts tab gets data through its intent; the other tabs are started with
            // bare intents.
            intent1.putStringArrayListExtra("names", mScheduler.getShiftNames());
            tabHost.addTab(tabHost.newTabSpec("shifts").setIndicator(res.getString(R.string.tab_edit_shifts), res.getDrawable(R.drawable.ic_tab_edit_shcedules)).setContent(intent1));

            // Tab for Brigades
            intent1 = new Intent().setClass(this, BrigadesTabActivity.class);
            tabHost.addTab(tabHost.newTabSpec("brigades").setIndicator(res.getString(R.string.tab_edit_brigades), res.getDrawable(R.drawable.ic_tab_edit_brigades)).setContent(intent1));

            //Tab for Payment Days
            intent1 = new Intent().setClass(this, PaymentDaysTabActivity.class);
            tabHost.addTab(tabHost.newTabSpec("pay_days").setIndicator(res.getString(R.string.tab_edit_pay_days), res.getDrawable(R.drawable.ic_tab_edit_pay_days)).setContent(intent1));

            //Tab for Common Schedule Parameters
            intent1 = new Intent().setClass(this, CommonScheduleParamsTabActivity.class);
            tabHost.addTab(tabHost.newTabSpec("common_parameters").setIndicator(res.getString(R.string.tab_edit_common), res.getDrawable(R.drawable.ic_tab_common)).setContent(intent1));

            tabHost.setCurrentTab(0);

            // The key is "help" followed by the integer id of R.string.periodicEditor, as
            // showHelpDialog stores it.
            if (!prefs.getBoolean("help"+R.string.periodicEditor, false)) {
                showHelpDialog();
            }
        } catch (EditorException e) {
            // The dialog's button callback calls finish(), so a failed setup never leaves a
            // half-built editor open.
            UserFriendlyException.createErrorDialog(
                    this,
                    e,
                    "Some error occured. Restart the app and try again please.",
                    (dialog, which) -> finish()
            ).show();
        }

    }

    /**
     * Requires mTempFileName to be assigned, because new File(null) throws; onCreate calls this
     * only after the assignment. Deleting a missing file is skipped.
     */
    private void deleteTempFile() {
        File temp = new File(mTempFileName);
        if (temp.exists())
            temp.delete();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finishFromChild(Activity child) {
        // Any exception from saving or deleting is printed and swallowed, so super.finishFromChild
        // still runs and the activity finishes.
        try {
            // Если не cancel - сохраняем отредактированное расписание
            if (!mCancel) {
                // Saving needs both available media and an existing original file; if either check
                // fails, no result is set here.
                if (Storage.checkMediaAvailable()) {
                    File scheduleFile = new File(mOriginalFileName);
                    if (scheduleFile.exists()) {
                        Log.d("ScheduleEditorActivity", "onPause()");
                        mScheduler.saveToXml(scheduleFile);
                        setResult(RESULT_OK);
                    }
                }
            }
            else
                setResult(RESULT_CANCELED);
            // Удаляем файл с бэкапом оригинального расписания
            deleteTempFile();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.finishFromChild(child);
    }

    /**
     * ShiftsTabActivity casts getParent() to this class and calls this method, so every tab
     * mutates this same instance. Those edits are what finishFromChild saves.
     */
    public Scheduler getScheduler() {
        return mScheduler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Инфлейтим из XML и создаем меню
        MenuInflater inflater = getMenuInflater();
        // The menu comes from shifts_list_activity_menu; only its cancel item is handled below.
        inflater.inflate(R.menu.shifts_list_activity_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // поехали разбираться, что там за пункт нажали
        switch (item.getItemId()) {
            case R.id.menu_item_cancel:
                // mCancel is set before finish() so that a later finishFromChild sees the cancel
                // request.
                mCancel = true;
                finish();
                return true;
        }
        // Every other item returns false, whatever super.onOptionsItemSelected returned.
        return false;
    }

    /**
     * The "don't show again" flag is stored only when OK is pressed with the checkbox ticked;
     * dismissing the dialog any other way leaves it unset, so the help shows again on the next
     * onCreate.
     */
    void showHelpDialog() {
        Log.d("ScheduleEditorActivity", "show help dialog");
        View dialogView = getLayoutInflater().inflate(R.layout.help_dialog_view, null);
        final CheckBox dontShowAgain = dialogView.findViewById(R.id.i_know);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(R.string.periodicEditor);
        new AlertDialog.Builder(this)
                .setTitle(R.string.help)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (dontShowAgain.isChecked()) {
                        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        // This is the same key onCreate checks: "help" followed by the integer
                        // resource id.
                        e.putBoolean("help"+R.string.periodicEditor, true);
                        e.apply();
                    }
                })
                .create()
                .show();
    }
}

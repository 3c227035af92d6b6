/*
 * Builds the app's settings screen from an XML preference tree and wires each entry to its
 * behaviour: list summaries, pickers for schedule, team, holiday calendar and ringtone, and
 * sub-screens started for a result. Schedule and team choices are read from the schedule content
 * provider through cursor-backed lists, and the team list is filtered by the stored schedule id.
 * Some changes mirror values into static fields on Preferences, others schedule a relaunch and end
 * the process. Leaving the screen reschedules the alarm, refreshes the widget and broadcasts a
 * preferences-changed action.
 */
package com.velrara.shiftschedule.preferences;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.CalendarContract;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.widget.Toolbar;

import com.gun0912.tedpermission.rx2.TedPermission;
import com.velrara.shiftschedule.BuyKey;
import com.velrara.shiftschedule.MyUtils;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedule.widgets.OneXoneScreenWidget;
import com.velrara.shiftschedulelib.UserFriendlyException;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import io.reactivex.disposables.Disposable;

public class PreferencesActivity extends PreferenceActivity {

    /**
     * Request code shared by the shift colour, backup and text size screens; any of them returning
     * RESULT_OK restarts the app.
     */
    private static final int FILE_SELECTED = 1000;
    private static final int RINGTONE_PICKER_ACTIVITY_RESULT = 1001;

    /**
     * Static, so the current ringtone URI is shared by every instance; it is loaded from
     * "alarm_ringtone" in onCreate and rewritten when the picker returns.
     */
    private static String ringtoneUri = "";
    /**
     * Subscription to the calendar permission request, disposed in onDestroy so its callback
     * cannot run after the activity is gone.
     */
    private Disposable disposable;
    private CursorListPreference mAlarmScheduleListPreference;
    private CursorListPreference mAlarmTeamListPreference;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme is chosen before super.onCreate and setContentView so the views are built with
        // it; changing it later needs the restart done by the light_theme listener.
        if (preferences.getBoolean("light_theme", false))
            setTheme(R.style.Theme_AppCompat_Light);
        else
            setTheme(R.style.Theme_AppCompat);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences);
        addPreferencesFromResource(R.xml.preferences);

        //---buy key---
        PreferenceScreen buyPrefs = (PreferenceScreen) findPreference("buy_key");
        // The buy entry is removed from the screen when dntInstalled reports true; the listener
        // below is still attached to the detached preference.
        if (MyUtils.dntInstalled(this)) {
            Log.d("PreferencesActivity", "donation installed");
            getPreferenceScreen().removePreference(buyPrefs);
        }
        buyPrefs.setOnPreferenceClickListener(preference -> {
            BuyKey.buy(this);
            return true;
        });

        //---snooze time---
        EditText snoozeTimeEditText = ((EditTextPreference) findPreference("snooze_time")).getEditText();
        // Limits the snooze field to a numeric keyboard.
        snoozeTimeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        //---alarm_schedule---
        mAlarmScheduleListPreference = (CursorListPreference) findPreference("alarm_schedule");
        mAlarmScheduleListPreference.setContentUri(ScheduleUri.SCHEDULES_CONTENT_URI);

        // On pick, the cursor row at the tapped position gives the schedule _id, which is stored
        // as a long rather than as the list's string value.
        mAlarmScheduleListPreference.setOnClickListener((dialog, which) -> {
            ListView localListView = ((AlertDialog) dialog).getListView();
            SimpleCursorAdapter localSimpleCursorAdapter = (SimpleCursorAdapter) localListView.getAdapter();
            Cursor c = localSimpleCursorAdapter.getCursor();

            Log.d("PreferencesActivity", "c.getCount(): " + c.getCount() + ", which: " + which);

            if (c.moveToPosition(which)) {
                long scheduleId = c.getLong(c.getColumnIndex("_id"));
                mAlarmScheduleListPreference.persistLong(scheduleId);

                // setAlarmSummary runs while the stored team still belongs to the old schedule.
                // Example: team 7 of schedule 3 is stored and schedule 4 is picked; the query "_id
                // = 7 AND schedule_id = 4" finds no row, so alarm_team is reset to -1 and the team
                // summary shows tap_to_select.
                setAlarmSummary();

                // Refilters the team list so its next opening shows only teams of the newly chosen
                // schedule.
                mAlarmTeamListPreference.setSelectionArgs(new String[]{String.valueOf(scheduleId)});
            }
        });

        //---alarm_team---
        mAlarmTeamListPreference = (CursorListPreference) findPreference("alarm_team");
        mAlarmTeamListPreference.setContentUri(ScheduleUri.TEAMS_CONTENT_URI);
        mAlarmTeamListPreference.setSelection("schedule_id = ?");
        // Uses the stored schedule id, or -1 when none is stored, as the filter argument for the
        // team list.
        mAlarmTeamListPreference.setSelectionArgs(new String[]{String.valueOf(preferences.getLong("alarm_schedule", -1))});

        mAlarmTeamListPreference.setOnClickListener((dialog, which) -> {
            ListView localListView = ((AlertDialog) dialog).getListView();
            SimpleCursorAdapter localSimpleCursorAdapter = (SimpleCursorAdapter) localListView.getAdapter();
            Cursor c = localSimpleCursorAdapter.getCursor();

            if (c.moveToPosition(which)) {
                int nameIdx = c.getColumnIndex("name");
                mAlarmTeamListPreference.setSummary(c.getString(nameIdx));

                int idIdx = c.getColumnIndex("_id");
                mAlarmTeamListPreference.persistLong(c.getLong(idIdx));
            }
        });

        // Must follow the assignment of both list fields, since setAlarmSummary writes to both and
        // may persist the team id.
        setAlarmSummary();

        Preference alarmPreference = findPreference("alarm_enabled");
        alarmPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean newState = (Boolean) newValue;

            // Flag key recording that the alarm help dialog has been acknowledged.
            String key = "help2131820593";
            boolean showHelp = preferences.getBoolean(key, false);

            // Shown only when the alarm is being switched on and the flag is unset; the flag is
            // set only by OK, so dismissing the dialog another way shows it again the next time.
            if (newState && !showHelp) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.alarmEnabled)
                        .setTitle(R.string.help)
                        .setPositiveButton(R.string.ok, (dialog, which) -> preferences.edit().putBoolean(key, true).apply())
                        .create()
                        .show();
            }
            // Returning true lets the checkbox store the new state whatever happens with the
            // dialog.
            return true;
        });

        //---shift_color---
        PreferenceScreen shiftColor_preference = (PreferenceScreen) findPreference("shift_color");
        shiftColor_preference.setOnPreferenceClickListener(preference -> {
            // Uses FILE_SELECTED as request code so a RESULT_OK from the colour screen triggers
            // restartApp in onActivityResult.
            startActivityForResult(new Intent(getBaseContext(), ShiftColorActivity.class), FILE_SELECTED);
            return true;
        });

        //---text_color---
        PreferenceScreen textColor_preference = (PreferenceScreen) findPreference("text_color");
        // Started through the preference's own intent, with no result, so returning from it never
        // restarts the app.
        textColor_preference.setIntent(new Intent(this, TextColorActivity.class));

        ListPreference lang_preference = (ListPreference) findPreference("lang");
        Intent restartIntent = getIntent();
        // Built once from a copy of the launch intent; restartApp hands it to AlarmManager to
        // reopen this screen after the process ends.
        mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(restartIntent), PendingIntent.FLAG_IMMUTABLE);
        lang_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            ((ListPreference) preference).setValue(newValue.toString());
            restartApp();
            return true;
        });

        //---show_payment_days---
        CheckBoxPreference show_payment_digits_preference = (CheckBoxPreference) (findPreference("show_payment_days"));
        show_payment_digits_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            cb.setChecked(!cb.isChecked());
            return true;
        });

        //---light_theme---
        CheckBoxPreference light_theme_preference = (CheckBoxPreference) (findPreference("light_theme"));
        // Restart is needed because the theme is read from light_theme only in onCreate.
        light_theme_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            cb.setChecked(!cb.isChecked());
            restartApp();
            return true;
        });

        //---start_week_from_sunday---
        CheckBoxPreference start_week_from_sunday_preference = (CheckBoxPreference) (findPreference("start_week_from_sunday"));
        start_week_from_sunday_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            cb.setChecked(!cb.isChecked());
            return true;
        });

        //---alarm_screen_appearance---
        ListPreference alarm_screen_appearance_preference = (ListPreference) (findPreference("alarm_screen_appearance"));
        // The initial summary shows the label of the stored value.
        alarm_screen_appearance_preference.setSummary(alarm_screen_appearance_preference.getEntry());
        alarm_screen_appearance_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            ListPreference lp = (ListPreference) preference;
            lp.setValue(newValue.toString());
            preference.setSummary(lp.getEntry());
            // setValue has already stored the value, so false keeps the framework from applying
            // the same change again.
            return false;
        });

        //---animation---
        ListPreference animation_preference = (ListPreference) (findPreference("animation"));
        animation_preference.setSummary(animation_preference.getEntry());
        animation_preference.setOnPreferenceChangeListener((preference, newValue) -> {
            ListPreference lp = (ListPreference) preference;
            preference.setSummary(lp.getEntry());
            // Animation changes take effect only after the app is relaunched.
            restartApp();
            return true;
        });

        //---long_click_action---
        ListPreference longClickActionPreference = (ListPreference) findPreference("long_click_action");
        longClickActionPreference.setSummary(longClickActionPreference.getEntry());
        longClickActionPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            String[] entries = getResources().getStringArray(R.array.long_click_actions);
            // The stored value is an index into long_click_actions; for example "2" shows
            // entries[2]. An index past the end leaves the summary unchanged.
            int action = Integer.parseInt((String) newValue);
            if (action < entries.length)
                preference.setSummary(entries[action]);
            return true;
        });

        //---backup---
        PreferenceScreen backupPreference = (PreferenceScreen) findPreference("backup");
        backupPreference.setOnPreferenceClickListener(preference -> {
            startActivityForResult(new Intent(getBaseContext(), BackupActivity.class), FILE_SELECTED);
            return true;
        });

        // Must be loaded before initRingtonePreference, which builds the summary from this field.
        ringtoneUri = preferences.getString("alarm_ringtone", "");
        initRingtonePreference();

        //---text_size---
        PreferenceScreen textSizePreference = (PreferenceScreen) findPreference("text_size");
        textSizePreference.setOnPreferenceClickListener(preference -> {
            startActivityForResult(new Intent(getBaseContext(), TextSizeEditor.class), FILE_SELECTED);
            return true;
        });
        //---shift_decor---
        Preference shiftDecorPreference = (Preference) findPreference("shift_decor");
        shiftDecorPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            Log.d("PreferencesActivity", "newValue " + newValue);
            // Mirrors the new mode into the static field so code in this process sees it without
            // rereading the preferences.
            Preferences.prefShiftDecorMode = Integer.valueOf(newValue.toString());
            return true;
        });

        // Permission-gated holiday checkbox, holiday calendar list, shake settings, alarm colour
        // screen and internal alarm switch are set up in their own methods.
        initShowHolidaysPreference();
        initHolidaysCalendarPreference();
        initAccelerometerPreference();
        initAlarmColorPreference();
        initUseInternalAlarmPreference();
    }

    private void initRingtonePreference() {
        // The summary shows the title of the stored ringtone, or an empty string when none
        // resolves.
        Preference pref = findPreference("alarm_ringtone");
        pref.setSummary(getRingtoneName());
        pref.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            if (ringtoneUri != null) {
                // Passing the current URI lets the picker open with the stored choice selected.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
            }
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            try {
                startActivityForResult(intent, RINGTONE_PICKER_ACTIVITY_RESULT);
            } catch (ActivityNotFoundException ex) {
                UserFriendlyException.createErrorDialog(PreferencesActivity.this, ex, "Can't run ringtone choozer, have you got installed one?", null).show();
            }

            return true;
        });
    }

    private void initUseInternalAlarmPreference() {
        Preference internalAlarmPreference = findPreference("use_internal_alarm");
        internalAlarmPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // The stored last alarm time is reset to -1 before a new alarm broadcast is sent, so
            // switching between alarm modes starts from a cleared value.
            preferences.edit().putLong("last_set_alarm", -1).apply();
            setAlarm();
            return true;
        });
    }

    private void initAlarmColorPreference() {
        Preference pref = findPreference("alarm_colors");
        pref.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(PreferencesActivity.this, AlarmColorActivity.class));
            return true;
        });
    }

    private void initAccelerometerPreference() {
        // Shake action and shake force are checked against each other: action 5 with a force below
        // 10 shows a warning, whichever of the two is changed.
        ListPreference accelerometerPref = (ListPreference) findPreference("accelerometer_action");
        SeekBarPreference forcePref = (SeekBarPreference) findPreference("shake_force");

        accelerometerPref.setSummary(accelerometerPref.getEntry());
        accelerometerPref.setOnPreferenceChangeListener((preference, newValue) -> {
            String[] items = getResources().getStringArray(R.array.accelerometer_actions);

            int action = Integer.parseInt((String) newValue);
            preference.setSummary(items[action]);

            // Compares with the force already stored; for example force 8 and a new action of "5"
            // shows the warning.
            if (action == 5 && forcePref.getValue() < 10)
                showLowForceWarningDialog();

            return true;
        });

        forcePref.setOnPreferenceChangeListener((preference, newValue) -> {
            int force = (Integer) newValue;

            // Here the new force is compared with the action already stored, the reverse of the
            // check above.
            if ((force < 10) && (Integer.parseInt(accelerometerPref.getValue()) == 5))
                showLowForceWarningDialog();

            return true;
        });

        // The dialog is built once here, before either listener can fire, and reused by
        // showLowForceWarningDialog.
        createLowForceWarningDialog();
    }

    private AlertDialog lowForceWarningDialog;

    protected void createLowForceWarningDialog() {
        lowForceWarningDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.low_force_warning)
                .setTitle(R.string.attention)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void showLowForceWarningDialog() {
        // Skips show while the dialog is already open, so fast repeated changes do not stack it.
        if (!lowForceWarningDialog.isShowing())
            lowForceWarningDialog.show();
    }

    private void initShowHolidaysPreference() {
        TwoStatePreference showHolidayPreference = (CheckBoxPreference) findPreference("show_holidays");
        showHolidayPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Enabling returns false so the box stays unchecked until askCalendarPermissions
            // checks it after a grant; disabling is stored at once.
            if ((boolean) newValue) {
                askCalendarPermissions();
                return false;
            }
            return true;
        });
    }

    private CursorListPreference holidayCalendarListPreference;

    private void initHolidaysCalendarPreference() {
        // VISIBLE is included because the selection below filters on it; the list offers only
        // calendars with VISIBLE = 1, sorted by display name.
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.VISIBLE,
        };

        String selection = CalendarContract.Calendars.VISIBLE + " = ? ";
        String[] selectionArgs = new String[]{"1"};

        holidayCalendarListPreference = (CursorListPreference) findPreference("holidays_calendar");
        holidayCalendarListPreference.setProjection(projection);
        holidayCalendarListPreference.setContentUri(CalendarContract.Calendars.CONTENT_URI);
        holidayCalendarListPreference.setSelection(selection);
        holidayCalendarListPreference.setSelectionArgs(selectionArgs);
        holidayCalendarListPreference.setSortOrder(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
        holidayCalendarListPreference.setOnClickListener((dialog, which) -> {
            ListView lv = ((AlertDialog) dialog).getListView();
            SimpleCursorAdapter adapter = (SimpleCursorAdapter) lv.getAdapter();
            Cursor cursor = adapter.getCursor();
            if (cursor.moveToPosition(which)) {
                // The id goes to the static field for in-process readers and is also persisted, so
                // both stay the same.
                Preferences.holidayCalendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                holidayCalendarListPreference.setSummary(cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)));
                holidayCalendarListPreference.persistLong(Preferences.holidayCalendarId);
            }
        });

        String title = getString(R.string.tap_to_select);
        // -1 means no calendar chosen; the summary then keeps tap_to_select, as it does when the
        // stored id no longer matches any row or the query returns null.
        if (Preferences.holidayCalendarId != -1) {
            Cursor cursor = getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                    CalendarContract.Calendars._ID + " = ?",
                    new String[]{String.valueOf(Preferences.holidayCalendarId)},
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst())
                    title = cursor.getString(1);
                cursor.close();
            }
        }

        holidayCalendarListPreference.setSummary(title);
    }

    @Override
    protected void onDestroy() {
        // Ends a pending permission subscription so its callback cannot touch this destroyed
        // activity.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("PreferencesActivity", "onStop");
        // Runs on every exit from the screen, so alarm, widget and the preferences-changed
        // broadcast reflect whatever was edited.
        setAlarm();
        OneXoneScreenWidget.updateWidget(this);

        Intent intent = new Intent("com.velrara.shiftschedule.ACTION_PREFERENCES_CHANGED");
        sendBroadcast(intent);
    }

    public void setAlarm() {
        // Delegates to InitAlarm to send the next-alarm broadcast for this context.
        InitAlarm.Companion.sendNextAlarmBroadcast(this);
    }

    //restart

    private PendingIntent mPendingIntent;
    private Handler mHandler = new Handler();
    /**
     * Ends the whole process with status 1; the relaunch depends on the alarm set in restartApp.
     */
    private Runnable mRestartApp = () -> System.exit(1);

    // schedules a relaunch of this screen, then kills the process
    private void restartApp() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The relaunch is set 1000 ms ahead and the exit is posted after 200 ms, so the process
        // ends before the screen reopens.
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        mHandler.postDelayed(mRestartApp, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_SELECTED:
                    restartApp();
                    break;

                case RINGTONE_PICKER_ACTIVITY_RESULT:
                    // A null picked URI is stored as an empty string rather than null.
                    Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (ringtone != null) {
                        ringtoneUri = ringtone.toString();
                    } else {
                        ringtoneUri = "";
                    }
                    Preference p = findPreference("alarm_ringtone");
                    p.setSummary(getRingtoneName());

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    // Persisted under the same key read in onCreate, so the choice survives the
                    // restart and the next visit.
                    sp.edit().putString("alarm_ringtone", ringtoneUri).apply();
                    Log.d("PreferencesActivity", "ringtoneUri:" + ringtoneUri);
                    break;
            }
        }
    }

    private String getRingtoneName() {
        String ret = "";
        try {
            // Null is turned into an empty string before parsing; the method returns an empty
            // string when no ringtone resolves or any exception is thrown.
            if (ringtoneUri == null)
                ringtoneUri = "";

            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
            if (ringtone != null) {
                ret = ringtone.getTitle(this);
                // The Ringtone is used only for its title and is stopped right after.
                ringtone.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void setAlarmSummary() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 in either key means nothing chosen, and that summary keeps tap_to_select.
        long scheduleId = sp.getLong("alarm_schedule", -1);
        long teamId = sp.getLong("alarm_team", -1);

        String scheduleName = getString(R.string.tap_to_select);
        String teamName = getString(R.string.tap_to_select);

        if (scheduleId != -1) {
            Cursor cursor = getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(scheduleId)}, null);
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                scheduleName = cursor.getString(nameIndex);
            }
            cursor.close();
        }

        if (teamId != -1) {
            // The team must match both its id and the stored schedule; when no row is found the
            // stored team is cleared to -1.
            Cursor cursor = getContentResolver().query(ScheduleUri.TEAMS_CONTENT_URI, null, "_id = ? AND schedule_id = ?", new String[]{String.valueOf(teamId), String.valueOf(scheduleId)}, null);
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                teamName = cursor.getString(nameIndex);
            } else {
                mAlarmTeamListPreference.persistLong(-1);
            }
            cursor.close();
        }
        mAlarmScheduleListPreference.setSummary(scheduleName);
        mAlarmTeamListPreference.setSummary(teamName);
    }

    //toolbar
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ListView list = findViewById(android.R.id.list);
        // Climbs three parents from the list to the LinearLayout of R.layout.preferences; a
        // different view nesting would break this cast.
        ViewGroup root = (LinearLayout) list.getParent().getParent().getParent();

        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        // Index 0 places the toolbar above the preference list; its navigation button closes the
        // screen.
        root.addView(bar, 0);

        bar.setNavigationOnClickListener(view -> finish());
    }

    //askCalendarPermissions
    private void askCalendarPermissions() {
        // Both calendar permissions are requested together and the result arrives once on the
        // subscriber.
        disposable = ((TedPermission.Builder) TedPermission.create()
                .setPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR))
                .request()
                .subscribe(permissionResult -> {
                    if (permissionResult.isGranted()) {
                        // On a grant the flag is written, the static mirror set and the box
                        // checked, completing the change refused by the checkbox listener.
                        preferences.edit().putBoolean("show_holidays", true).apply();
                        Preferences.showHoliday = true;
                        CheckBoxPreference showHolidaysPref = (CheckBoxPreference) findPreference("show_holidays");
                        showHolidaysPref.setChecked(true);
                    } else {
                        // On a denial the stored value and the static flag are both set false, and
                        // the box stays unchecked.
                        Preferences.showHoliday = false;
                        preferences.edit().putBoolean("show_holidays", false).apply();
                    }
                });
    }
}

/*
 * Runs the main calendar screen: a swiping pager of month grids for one team of one shift
 * schedule, with top and bottom menus that edit, navigate and open other screens. At creation it
 * applies the theme, resolves the schedule and team from the content provider through
 * initScheduler, builds the pager around page 5000 and then jumps to the startup date. The open
 * schedule id, team id, mode and range start live in CalendarFragment.Companion and are shared
 * with the fragments, while Preferences keeps the last opened team. Menu actions switch that mode,
 * open dialogs or activities, or start background tasks that write the database and then call
 * updatePager.
 */
package com.velrara.shiftschedule.mainpage;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.RenameScheduleActivity;
import com.velrara.shiftschedule.SelectRepeatIntervalActivity;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedule.TeamsEditorActivity;
import com.velrara.shiftschedule.allschedulesviewer.ShowAllSchedulesActivity;
import com.velrara.shiftschedule.dayviewer.DayViewerActivity;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.editor.EditorException;
import com.velrara.shiftschedule.editor.ScheduleEditorWizardActivity;
import com.velrara.shiftschedule.editor.ScheduleGenerator;
import com.velrara.shiftschedule.export.ExportWizardActivity;
import com.velrara.shiftschedule.ext.SystemKt;
import com.velrara.shiftschedule.help.AboutProgramActivity;
import com.velrara.shiftschedule.help.HelpDialogFragment;
import com.velrara.shiftschedule.help.HelpListActivity;
import com.velrara.shiftschedule.imp.ImportScheduleFromXml;
import com.velrara.shiftschedule.mainpage.calendar.CalendarCursorAdapter;
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.preferences.PreferencesActivity;
import com.velrara.shiftschedule.stat.MonthStatisticActivity;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleUri;
import com.velrara.shiftschedulelib.db.UriCreator;
import com.viewpagerindicator.TitlePageIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper;

/**
 * Receives team choices, schedule choices and grid cell clicks from its dialogs and fragments
 * through the three listener interfaces it implements.
 */
@SuppressWarnings("unused")
public class CalendarViewerActivity extends AppCompatActivity implements SelectTeamDialog.OnTeamSelectedListener, SelectScheduleDialog.OnScheduleSelectedListener, CalendarFragment.OnItemClickListener {
    /**
     * Set by showProgressDialog and cleared by dismissProgressDialog, so null means no dialog is
     * open.
     */
    ProgressDialog progressDialog;

    private TextView mShiftName;
    private TextView mTeamName;
    private TitlePageIndicator mTitleIndicator;
    private JazzyViewPager mPager;
    private CalendarFragmentAdapter adapter;
    private boolean mIsLight;
    private String mScheduleName;
    /**
     * Type read from the schedule_type column, or 0 when no schedule is found; it picks the action
     * bar icon and decides whether shifts may be imported.
     */
    private int mSchedulerType;
    /**
     * Pager page restored from saved state; 0 counts as nothing saved, and initPager then falls
     * back to page 5000.
     */
    private int savedItem;
    /**
     * Grid position last passed to onItemClick; reset to -1 when a page drag starts, which makes
     * pending retries of onItemClick return at once.
     */
    private int mLastSelectedPos;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SharedPreferences mPreferences;
    private CalendarActivityViewModel viewModel;

    private Handler mHandler = new Handler();
    /**
     * Re-runs onItemClick for the last position; onItemClick posts it again every 100 ms while the
     * current fragment has no shift name for that cell.
     */
    private Runnable setDateRunnable = new Runnable() {
        @Override
        public void run() {
            onItemClick(mLastSelectedPos);
        }
    };
    /**
     * Shifts picked for repeating, kept between the repeat callback and the later
     * SelectRepeatIntervalActivity result that RepeatShifts consumes; a copy is made at each use.
     */
    private List mShiftsListToRepeat;
    /** The last day of the range to repeat: the grid's check is gone once view mode rebuilds the pages. */
    private int mRepeatRangeEnd;
    /**
     * Registered on each creation in askUserToShowNotifications; the activity result API requires
     * registration before the activity is started.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // sets default preference values at first run
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // The theme and night mode are applied before super.onCreate so the inflated views use
        // them; the fragments' shared background color is set to match here as well.
        mIsLight = mPreferences.getBoolean("light_theme", false);
        if (mIsLight) {
            setTheme(R.style.Theme_AppCompat_Light);
            CalendarFragment.Companion.setBgColor(0xFFCCCCCC);
        } else {
            setTheme(R.style.Theme_AppCompat);
            CalendarFragment.Companion.setBgColor(0xFF000000);
        }

        if (mIsLight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(CalendarActivityViewModel.class);

        setContentView(getMainLayoutId());

        Preferences.updatePreferences(this);

        // Both labels are looked up before initScheduler runs, since it writes the team name into
        // mTeamName.
        mShiftName = (TextView) findViewById(R.id.shift_name);
        mTeamName = (TextView) findViewById(R.id.brigade_name);

        // Order matters: the schedule type resolved here is handed to the adapter that initPager
        // builds, and setStartupDate needs both the pager and the title indicator.
        initSchedulaAndTeamIdOnStartup(savedInstanceState);
        initPager();
        setStartupDate();
        // Starts in mode 1; the set_mode item toggles between 1 and 2, while moveSchedule and
        // repeatFrom switch to 3 and 4.
        CalendarFragment.Companion.setMode(this, 1);

        // Called once the end of a repeat range is picked after repeatFrom switched to mode 4. The
        // begin is the stored range start and the end is the item of the grid's checked cell, or 0
        // without a fragment. For begin J and end J + 3 the task is started with (J, J + 3) and
        // reports back through callback; an end at or before J only shows a toast. Either way the
        // mode returns to 1.
        CalendarFragment.Companion.setSelectRepeatRangeListener(which -> {
            int begin = CalendarFragment.Companion.getBeginRangeJulianDay();
            CalendarFragment fragment = getCurrentFragment();
            int end = 0;
            if (fragment != null) {
                GridViewCompat3 gv = fragment.getGridView();
                // The grid's items are Julian day numbers, so the checked cell's item serves as
                // the range end.
                end = (int) gv.getItemAtPosition(gv.getCheckedItemPosition());
            }
            mRepeatRangeEnd = end;
            if (end <= begin) {
                Toast.makeText(CalendarViewerActivity.this, "Wrong range selected", Toast.LENGTH_LONG).show();
            } else {
                new SelectShiftsForRepeatTask(this, callback)
                        .execute(begin, end);
            }
            CalendarFragment.Companion.setMode(this, 1);
        });

        showContent();
        // Runs on every creation but only writes when the storage folder was just made or the
        // schedules table is empty.
        createDefaultSchedules();
        askUserToShowNotifications();
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is ready by the time the range
     * listener starts SelectShiftsForRepeatTask.
     */
    private SelectShiftsForRepeatTask.Callback callback = getSelectShiftsForRepeatCallback();

    /**
     * Registers the launcher, then asks for notification permission only on API 33 and later while
     * it is not granted: when a rationale is due it shows showInContextUI, otherwise it launches
     * the system request. A denial only produces a toast.
     */
    private void askUserToShowNotifications() {
        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (!isGranted) {
                            // Tell the user that notifications were denied.
                            Toast.makeText(CalendarViewerActivity.this, "Notification permissions denied", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // Explain to the user why the app needs this permission.
                showInContextUI();
            } else {
                // You can directly ask for the permission.
                requestPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }


    /**
     * Explains why notifications are needed; OK opens this app's details page in system settings,
     * addressed by a package: URI, where the user can grant them.
     */
    private void showInContextUI() {
        String title = getString(R.string.enable_notifications);
        String message = getString(R.string.notifications_needed);
        new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // send user to the device settings
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * True only for a non-null list with at least one element; the repeat callback does nothing
     * for null or empty results.
     */
    boolean hasShifts(List obj) {
        return obj != null && obj.size() > 0;
    }

    private void showContent() {
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }


    private void createDefaultSchedules() {
        generateDefaulSchedulesIfNotExistsAny(createScheduleDirIfNotExists());
    }

    /**
     * isNew is true only when the schedule folder was just created, which triggers a rescan of XML
     * schedules. Base schedules are generated only if the schedules table is still empty after
     * that. The menu is rebuilt one second later so items that need a selected schedule can
     * appear.
     */
    private void generateDefaulSchedulesIfNotExistsAny(boolean isNew) {
        // if it's brand new dir
        if (isNew) {
            DataSource.updateXmlSchedules(this);
        }
        boolean schedulesExists = hasSchedules();
        if (!schedulesExists) {
            ScheduleGenerator.generateBaseSchedules(this);
        }
        mHandler.postDelayed(this::invalidateOptionsMenu, 1000);
    }

    /**
     * Counts rows of the schedules table through the content resolver; a null cursor counts as no
     * schedules.
     */
    private boolean hasSchedules() {
        boolean schedulesExists = false;
        Cursor schedules = getContentResolver().query(UriCreator.schedulesTableUri(), null, null, null, null);
        if (schedules != null) {
            schedulesExists = schedules.getCount() > 0;
            schedules.close();
        }
        return schedulesExists;
    }

    /**
     * Returns true only when the folder was missing and exists after the creation attempt; a
     * folder that already existed, or a failed creation, gives false.
     */
    private boolean createScheduleDirIfNotExists() {
        String path = Storage.buildStorageName(getPackageName());
        File dir = new File(path);
        if (!dir.exists()) {
            Storage.createScheduleDirOnExternalStorage(dir);
            return dir.exists();
        }
        return false;
    }

    private void initPager() {
        mPager = (JazzyViewPager) findViewById(R.id.pager);
        String effectName = mPreferences.getString("animation", "Standard");
        // Enum.valueOf throws IllegalArgumentException when the stored animation name matches no
        // TransitionEffect constant.
        JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf(effectName);
        mPager.setTransitionEffect(effect);
        // The adapter gets mSchedulerType, which initScheduler set just before; later type changes
        // reach it through updateScheduleType.
        adapter = new CalendarFragmentAdapter(getSupportFragmentManager(), mSchedulerType, mPager);
        mPager.setAdapter(adapter);
        mTitleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
        mTitleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Captured once: the indicator's original highlight color, restored whenever a page
            // other than the current month is selected.
            int color = mTitleIndicator.getSelectedColor();

            @Override
            public void onPageScrollStateChanged(int arg0) {
                CalendarFragment fragment = getCurrentFragment();
                // When a drag starts the checked cell is cleared and the last position set to -1,
                // so a pending setDateRunnable retry returns without touching the shift label.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING && fragment != null) {
                    fragment.clearChoices();
                    mLastSelectedPos = -1;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CalendarFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    // The current month's title is drawn in the today color from preferences.
                    if (fragment.isCurrentMonth()) {
                        mTitleIndicator.setSelectedColor(Preferences.prefcToday);
                    } else {
                        mTitleIndicator.setSelectedColor(color);
                    }
                }
            }
        });
        // Keeps two pages on each side of the visible one alive.
        mPager.setOffscreenPageLimit(2);

        // Page 5000 is the page setDate pairs with the adapter's middle date, so it is the start
        // page when no position was saved.
        if (savedItem != 0) {
            mPager.setCurrentItem(savedItem);
        } else {
            mPager.setCurrentItem(5000);
        }

        mTitleIndicator.setViewPager(mPager);

    }

    /**
     * Imports a schedule when the activity was opened with a data URI, restores the saved pager
     * page, then resolves the team to open: the team_id extra when both scheduler_id and team_id
     * extras are present, otherwise the last opened team. The resolved id, -1 when no team is
     * found, is stored back as the last opened team.
     */
    protected void initSchedulaAndTeamIdOnStartup(Bundle savedInstanceState) {
        Intent startupIntent = getIntent();
        if (startupIntent.getData() != null) {
            ImportScheduleFromXml importScheduleFromXml = new ImportScheduleFromXml(this, startupIntent.getData());
            boolean result = importScheduleFromXml.makeImport();
            if (result) {
                Toast.makeText(this, "Schedule was imported successfully.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error during import.", Toast.LENGTH_LONG).show();
            }
        }

        if (savedInstanceState != null) {
            savedItem = savedInstanceState.getInt("position");
        }
        boolean containsIds = startupIntent.hasExtra("scheduler_id") && startupIntent.hasExtra("team_id");
        long teamId = containsIds ? startupIntent.getLongExtra("team_id", -1) : Preferences.prefLastOpenedTeamId;
        Preferences.prefLastOpenedTeamId = initScheduler(teamId);
        Log.d("CalendarViewerActivity", "Preferences.prefLastOpenTeamId: " + Preferences.prefLastOpenedTeamId);
    }

    /**
     * Year, month and day come from the intent, each defaulting to today, with the month 0-based
     * as Calendar gives it. setDate runs after 500 ms; it stops before checking a day whenever the
     * current fragment is still null.
     */
    protected void setStartupDate() {
        Intent startupIntent = getIntent();
        Calendar cal = Calendar.getInstance();
        final int mYear = startupIntent.getIntExtra("year", cal.get(Calendar.YEAR));
        final int month = startupIntent.getIntExtra("month", cal.get(Calendar.MONTH));
        final int day = startupIntent.getIntExtra("day", cal.get(Calendar.DAY_OF_MONTH));
        Handler h = new Handler();
        h.postDelayed(() -> {
            setDate(mYear, month, day);
            mTitleIndicator.setSelectedColor(Preferences.prefcToday);
        }, 500);
    }

    /**
     * Null when the adapter holds no fragment for the current page, which is why callers check the
     * result.
     */
    protected CalendarFragment getCurrentFragment() {
        int pos = mPager.getCurrentItem();
        return (CalendarFragment) getPagerAdapter().getFragment(pos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            outState.putInt("position", mPager.getCurrentItem());
        }
    }

    public ViewPager getPager() {
        return mPager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        initTopMenu(menu);
        ActionMenuView actionBottomMenu = (ActionMenuView) findViewById(R.id.actionMenuView);
        Menu secondMenu = actionBottomMenu.getMenu();
        secondMenu.clear();
        inflater.inflate(R.menu.calendar_bottom_menu, secondMenu);
        initBottomMenu(secondMenu);

        final boolean editingMode = CalendarFragment.Companion.getMode() == 2;
        secondMenu.findItem(R.id.set_mode).setTitle(editingMode ? R.string.view_mode : R.string.edit_mode);

        boolean selected = CalendarFragment.Companion.getSchedulerId() != -1;
        boolean hasCheckedDay = getCheckedJulianDay() != 0;
        secondMenu.findItem(R.id.delete).setVisible(selected);
        secondMenu.findItem(R.id.edit_teams).setVisible(selected);
        secondMenu.findItem(R.id.rename).setVisible(selected);
        secondMenu.findItem(R.id.set_mode).setVisible(selected);
        secondMenu.findItem(R.id.show_all_brigades_day_view).setVisible(selected && hasCheckedDay);
        secondMenu.findItem(R.id.show_all_brigades).setVisible(selected);
        secondMenu.findItem(R.id.select_ind_mode).setVisible(selected);

        // Bottom menu clicks go through the same dispatcher as the toolbar items.
        actionBottomMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return bottomMenuItemSelected(item);
            }
        });

        return true;
    }

    /**
     * Only the more apps icon depends on the theme in the top menu.
     */
    private void initTopMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.more_apps);
        if (mIsLight) {
            menuItem.setIcon(R.drawable.apps_24px_light);
        } else {
            menuItem.setIcon(R.drawable.apps_24px_dark);
        }
    }

    /**
     * Dispatches both toolbar and bottom menu items and returns false for ids it does not handle,
     * so onOptionsItemSelected falls back to the superclass. A checked Julian day of 0 means no
     * day is selected; move, import and day view then do nothing.
     */
    boolean bottomMenuItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.new_schedule || itemId == R.id.create_new_schedule) {
            startScheduleWizard();

        } else if (itemId == R.id.repeat) {
            repeatFrom(getCheckedJulianDay());

        } else if (itemId == R.id.move_schedule) {
            int jday = getCheckedJulianDay();
            if (jday != 0) {
                moveSchedule(jday);
            }

        } else if (itemId == R.id.import_schedule) {
            int jday = getCheckedJulianDay();
            if (jday != 0) {
                importSchedule(jday);
            }

        } else if (itemId == R.id.delete) {
            // Deletion starts only after confirmation; the task deletes in the background and then
            // reopens the first remaining team.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm_action)
                    .setMessage(R.string.confirm_action_delete_schedule)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        new DeleteScheduleTask(this).execute();
                    }).create();
            alertDialog.show();

        } else if (itemId == R.id.edit_teams) {
            Intent editTeamsActivityIntent = new Intent(this, TeamsEditorActivity.class);
            editTeamsActivityIntent.putExtra("schedule_id", CalendarFragment.Companion.getSchedulerId());
            startActivityWithAds(editTeamsActivityIntent);

        } else if (itemId == R.id.show_all_brigades) {
            CalendarFragment fragment = getCurrentFragment();
            showAllSchedulesAction(fragment);

        } else if (itemId == R.id.goto_today) {
            CalendarFragment fragment = getCurrentFragment();
            Calendar cal = Calendar.getInstance();
            final int mYear = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            CalendarCursorAdapter.setTodayDate();
            setDate(mYear, month, day);

        } else if (itemId == R.id.goto_date) {
            gotoDateDialog();

        } else if (itemId == R.id.show_all_brigades_day_view) {
            int jday = getCheckedJulianDay();
            if (jday != 0) {
                showDay(jday);
            }

        } else if (itemId == R.id.select_ind_mode) {
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setItems(getResources().getStringArray(R.array.ind_mode), (dialog, which) -> {
                        String val = getResources().getStringArray(R.array.ind_mode_values)[which];
                        Preferences.indMode = IndicationMode.fromInt(Integer.valueOf(val));
                        Preferences.commitAll(CalendarViewerActivity.this);
                        getPagerAdapter().notifyDataSetChanged();
                        PromoEventHelper.Companion.getInstance().happyMoment();
                    }).setTitle(getString(R.string.ind_mode_title)).show();


        } else if (itemId == R.id.select_brigade) {
            // Lists the teams of the open schedule; the choice comes back through onTeamSelected.
            SelectTeamDialog dlg = SelectTeamDialog.newInstance(CalendarFragment.Companion.getSchedulerId());
            dlg.setTeamSelectedListener(this);
            dlg.show(getSupportFragmentManager(), "SELECT_TEAM");

        } else if (itemId == R.id.select_schedule) {
            // The choice comes back through onScheduleSelected.
            SelectScheduleDialog dlg = SelectScheduleDialog.newInstance();
            dlg.setScheduleSelectedListener(this);
            dlg.show(getSupportFragmentManager(), "SELECT_SCHEDULE");

        } else if (itemId == R.id.export) {
            exportSchedule();
        } else if (itemId == R.id.preferences) {
            startActivityWithAds(new Intent(this, PreferencesActivity.class));
        } else if (itemId == R.id.rename) {
            Intent intent = new Intent(this, RenameScheduleActivity.class);
            intent.putExtra("id", CalendarFragment.Companion.getSchedulerId());
            startActivityWithAds(intent);
        } else if (itemId == R.id.show_help) {
            startActivityWithAds(new Intent(this, HelpListActivity.class));
        } else if (itemId == R.id.about_program) {
            startActivityWithAds(new Intent(this, AboutProgramActivity.class));

        } else if (itemId == R.id.month_statistic) {
            Intent intent = new Intent(this, MonthStatisticActivity.class);
            CalendarFragment fragment = getCurrentFragment();
            if (fragment != null) {
                // The range starts on the first day of the shown month and ends at firstJday plus
                // the month's day count, which is the first day of the next month: for a 30-day
                // month beginning on day J the end is J + 30. The log lines only trace these
                // bounds.
                Time t = new Time();
                t.year = fragment.getYear();
                t.month = fragment.getMonth();
                t.monthDay = 1;
                int firstJday = Time.getJulianDay(t.normalize(true), t.gmtoff);
                Log.d("CalendarViewerActivity", "day in month: " + t.getActualMaximum(Time.MONTH_DAY));
                int lastJday = firstJday + t.getActualMaximum(Time.MONTH_DAY);
                Time b = new Time();
                b.setJulianDay(firstJday);
                b.normalize(true);
                Log.d("CalendarViewerActivity", "begin: " + b.format3339(true));
                t.setJulianDay(lastJday);
                Log.d("CalendarViewerActivity", "end: " + t.format3339(true));
                intent.putExtra("team_id", CalendarFragment.Companion.getTeamId());
                intent.putExtra("begin_julian_day", firstJday);
                intent.putExtra("end_julian_day", lastJday);
                startActivityWithAds(intent);
            }

        } else if (itemId == R.id.set_mode || itemId == android.R.id.home) {
            // Toggles between modes 1 and 2 and leaves any other mode as it is; the home button
            // acts like set_mode. Entering mode 2 shows a help dialog unless the stored flag read
            // here is already true.
            final int mode = CalendarFragment.Companion.getMode();
            switch (mode) {
                case 1:
                    CalendarFragment.Companion.setMode(this, 2);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean helpShown = pref.getBoolean("help2131821494", false);
                    if (!helpShown) {
                        HelpDialogFragment f = HelpDialogFragment.newInstance(R.string.switchToEditMode);
                        f.show(getSupportFragmentManager(), "EDIT_MODE");
                    }
                    break;
                case 2:
                    CalendarFragment.Companion.setMode(this, 1);
                    break;
            }
        } else if (itemId == R.id.share) {
            ShareScheduleHelper helper = new ShareScheduleHelper(this, CalendarFragment.Companion.getSchedulerId());
            helper.share();
        } else if (itemId == R.id.test) {
            test();
        } else if (itemId == R.id.privacy_policy) {
            // Opens the privacy policy page in whatever app handles ACTION_VIEW for that web
            // address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy/")));

        } else {
            return false;
        }
        return true;
    }

    /**
     * Empty hook run by the test menu item; being protected, a subclass may override it.
     */
    protected void test() {
    }

    /**
     * Swaps the bottom menu icons for their light or dark theme variants.
     */
    private void initBottomMenu(Menu bottomMenu) {

        bottomMenu.findItem(R.id.select_brigade).setIcon(mIsLight ? R.drawable.bt_calendar_light : R.drawable.bt_calendar);
        bottomMenu.findItem(R.id.goto_date).setIcon(mIsLight ? R.drawable.date_range_24px_light : R.drawable.date_range_24px_dark);
        bottomMenu.findItem(R.id.goto_today).setIcon(mIsLight ? R.drawable.today_24px_light : R.drawable.today_24px_dark);
        bottomMenu.findItem(R.id.select_schedule).setIcon(mIsLight ? R.drawable.list_alt_24px_light : R.drawable.list_alt_24px_dark);
        bottomMenu.findItem(R.id.month_statistic).setIcon(mIsLight ? R.drawable.grid_24px_light : R.drawable.grid_24px_dark);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changes; item visibility is set in onCreateOptionsMenu, which
        // invalidateOptionsMenu reruns.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more apps item is handled only here, and a null helper is skipped; every other id
        // goes to the shared dispatcher first.
        if (item.getItemId() == R.id.more_apps) {
            PromoEventHelper promoEventHelper = PromoEventHelper.Companion.getInstance();
            if (promoEventHelper != null) {
                promoEventHelper.showMoreApps();
            }
            return true;
        }
        return bottomMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The picker opens on today; the picked month is 0-based like Calendar's and goes straight to
     * setDate.
     */
    private void gotoDateDialog() {
        Calendar cal = Calendar.getInstance();
        final int mYear = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = DatePickerDialog.newInstance((datePickerDialog, year, pickedMonth, pickedDay) -> {
            setDate(year, pickedMonth, pickedDay);
        }, mYear, month, day, false);
        dialog.show(getSupportFragmentManager(), "SELECT_DATE");
    }

    private void exportSchedule() {
        Intent intent = new Intent(this, ExportWizardActivity.class);
        startActivityWithAds(intent);
    }

    private void startScheduleWizard() {
        Intent intent = new Intent(this, ScheduleEditorWizardActivity.class);
        startActivityWithAds(intent);
    }

    /**
     * Stores the range start in CalendarFragment.Companion; OK switches to mode 4, where picking
     * the end reaches the listener installed in onCreate. Cancel keeps the current mode.
     */
    public void repeatFrom(int julianDay) {
        CalendarFragment.Companion.setBeginRangeJulianDay(julianDay);
        AlertDialog alertDlg = new AlertDialog.Builder(this)
                .setTitle(R.string.repeat)
                .setMessage(R.string.select_shift_range)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    CalendarFragment.Companion.setMode(this, 4);
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    // do nothing
                }).show();
    }

    /**
     * The chosen schedule, team and date range come back in onActivityResult under request code
     * 1000.
     */
    public void importSchedule(int julianDay) {
        Intent intent = new Intent(this, SelectScheduleAndTwoDatesActivity.class);
        intent.putExtra("begin_julian_day", julianDay);
        startActivityForResult(intent, 1000);
    }


    /**
     * Shows the move title and stores the start day; OK switches to mode 3. The dialog can't be
     * dismissed by back or outside taps, so one button must run, and cancel returns to mode 2 with
     * the schedule name restored as title.
     */
    public void moveSchedule(int julianDay) {
        setTitle(R.string.move_schedule);
        CalendarFragment.Companion.setBeginRangeJulianDay(julianDay);
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.move_schedule)
                .setMessage(R.string.schedule_will_be_offset)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    CalendarFragment.Companion.setMode(this, 3);
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    CalendarFragment.Companion.setMode(this, 2);
                    setTitle(mScheduleName);
                }).create();
        dlg.setCancelable(false);
        dlg.show();

    }

    /**
     * Converts the Julian day to a calendar date and passes the year, the 0-based month and the
     * day under the mYear, mMonth and day keys.
     */
    public void showDay(int julianDay) {
        Calendar cal = JulianDayConverter.jdToCalendar(julianDay);
        Intent intent = new Intent(this, DayViewerActivity.class);
        intent.putExtra("mYear", cal.get(Calendar.YEAR));
        intent.putExtra("mMonth", cal.get(Calendar.MONTH));
        intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
        startActivityWithAds(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


    /**
     * Menu navigation calls this instead of startActivity; the effect is the same.
     */
    void startActivityWithAds(Intent intent) {
        startActivity(intent);
    }

    /**
     * Opens the all-schedules view on the shown year and month for the current team; does nothing
     * without a fragment.
     */
    public void showAllSchedulesAction(CalendarFragment fragment) {
        if (fragment != null) {
            Intent intent = new Intent(this, ShowAllSchedulesActivity.class);
            intent.putExtra("year", fragment.getYear());
            intent.putExtra("month", fragment.getMonth());
            intent.putExtra("team_id", CalendarFragment.Companion.getTeamId());
            startActivityWithAds(intent);
        }
    }

    /**
     * Returns the current fragment's selected Julian day, or 0 when there is no fragment; callers
     * treat 0 as no day checked.
     */
    protected int getCheckedJulianDay() {

        int jday = 0;
        CalendarFragment fragment = getCurrentFragment();
        if (fragment != null) {
            jday = fragment.getSelectedJulianDay();
        }
        Log.d("CalendarViewerActivity", "jday: " + jday);
        return jday;
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateDayNames();
        long savedTeamId = Preferences.prefLastOpenedTeamId;
        Preferences.prefLastOpenedTeamId = initScheduler(savedTeamId);

        if (savedTeamId != Preferences.prefLastOpenedTeamId) {
            updatePager();
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null && SystemKt.hasS() && !alarmManager.canScheduleExactAlarms()) {
            startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
        }

        checkFullScreenNotificationSettings();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes every subscription added to compositeDisposable.
        compositeDisposable.dispose();
    }


    /**
     * Types 1 and 2 get their own icons; any other type, including 0 when no schedule is open,
     * uses the periodic icon. Does nothing when there is no action bar.
     */
    private void setActionBarIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        switch (mSchedulerType) {
            case 1:
                actionBar.setIcon(R.drawable.notebook);
                break;
            case 2:
                actionBar.setIcon(R.drawable.scheduled);
                break;
            default:
                actionBar.setIcon(R.drawable.periodic);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("CalendarViewerActivity", "orientation changed");
        super.onConfigurationChanged(newConfig);
        getPagerAdapter().setOrientationChanged();
    }


    private CalendarFragmentAdapter getPagerAdapter() {
        return (CalendarFragmentAdapter) mPager.getAdapter();
    }

    @Override
    public void onTeamSelected(long teamId, String teamName) {
        PromoEventHelper.Companion.getInstance().happyMoment();
        Preferences.prefLastOpenedTeamId = initScheduler(teamId);
        updatePager();
        onItemClick(mLastSelectedPos);
    }

    /**
     * Only when the week starts on Sunday: labels dayname_1 to dayname_6 get day_names entries 0
     * to 5 and dayname_0 gets entry 6, which requires those six ids to be consecutive integers.
     * Otherwise the layout's labels stay as they are.
     */
    private void updateDayNames() {
        if (Preferences.prefStartWeekFromSunday) {
            String[] daynames = getResources().getStringArray(R.array.day_names);
            for (int i = 0; i < 6; i++) {
                TextView tv = (TextView) findViewById(R.id.dayname_1 + i);
                tv.setText(daynames[i]);
            }
            TextView tv = (TextView) findViewById(R.id.dayname_0);
            tv.setText(daynames[6]);
        }

    }

    @Override
    public void onScheduleSelected(long scheduleId) {
        PromoEventHelper.Companion.getInstance().happyMoment();
        if (scheduleId == CalendarFragment.Companion.getSchedulerId()) {
            // selected the same schedule, do nothing
            return;
        }
        Cursor teamsCursor = getContentResolver().query(ScheduleUri.TEAMS_CONTENT_URI, null, "schedule_id = ? ",
                new String[]{String.valueOf(scheduleId)}, "name");
        if (teamsCursor == null)
            return;
        long selectedTeamId = teamsCursor.moveToFirst() ? teamsCursor.getLong(teamsCursor.getColumnIndex("_id")) : -1L;
        teamsCursor.close();

        Preferences.prefLastOpenedTeamId = initScheduler(selectedTeamId);
        updatePager();
        onItemClick(mLastSelectedPos);
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0) return;

        if (mLastSelectedPos != position) {
            mLastSelectedPos = position;
        }
        CalendarFragment fragment = getCurrentFragment();
        String shiftName = null;
        if (fragment != null) {
            shiftName = fragment.getShiftNameInPosition(position);
        }
        if (shiftName != null) {
            mShiftName.setText(shiftName);
            mHandler.removeCallbacks(setDateRunnable);

        } else {
            mHandler.postDelayed(setDateRunnable, 100);
        }
    }

    public boolean isLightTheme() {
        return mIsLight;
    }

    @Override
    protected void onPause() {
        // Preferences are committed on every pause so the last opened team and other static values
        // persist.
        super.onPause();
        Preferences.commitAll(this);
    }

    /**
     * Recenters the adapter on the given month, moves to page 5000, then checks the day's cell.
     * The month arrives 0-based as in Calendar and the adapter takes it 1-based: March arrives as
     * 2 and is passed on as 3. The day becomes a Julian day with DST ignored by normalize(true); a
     * position outside 0 to count - 1 means the day is not in the grid, and nothing is checked.
     */
    protected void setDate(final int mYear, final int month, final int day) {
        CalendarFragmentAdapter adapter = getPagerAdapter();
        Log.d("CalendarViewerActivity", "set date, month: " + month + ", year: " + mYear);
        adapter.setMiddleDate(mYear, month + 1);
        adapter.notifyDataSetChanged();
        mPager.setCurrentItem(5000);
        mTitleIndicator.notifyDataSetChanged();
        CalendarFragment fragment = getCurrentFragment();
        if (fragment == null) return;

        GridViewCompat3 gv = fragment.getGridView();
        CalendarCursorAdapter ad = (CalendarCursorAdapter) gv.getAdapter();
        Time time = new Time();
        time.year = mYear;
        time.monthDay = day;
        time.month = month;
        long date = time.normalize(true);

        int jday = Time.getJulianDay(date, time.gmtoff);

        int pos = ad.getItemPosition(jday);
        if (pos >= 0 && pos < ad.getCount()) {
            gv.setItemChecked(pos, true);
            onItemClick(pos);
        }
    }

    /**
     * Resolves a team and its schedule and publishes them. With id -1 all teams are queried,
     * otherwise only that id; either way the first row by name wins. No row gives -1 for both ids
     * and empty names. The result goes to CalendarFragment.Companion, the labels, icon and title,
     * and the resolved team id is returned for the caller to store.
     */
    private long initScheduler(long selectedTeamId) {
        String selection = null;
        String[] selectionArgs = null;

        if (selectedTeamId != -1) {
            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(selectedTeamId)};
        }

        Cursor teamsCursor = getContentResolver().query(ScheduleUri.TEAMS_CONTENT_URI, null, selection, selectionArgs,
                "name");
        long selectedScheduleId = -1;
        String selectedBrigadeName = "";
        if (teamsCursor != null && teamsCursor.moveToFirst()) {
            selectedScheduleId = teamsCursor.getLong(teamsCursor.getColumnIndex("schedule_id"));
            selectedBrigadeName = teamsCursor.getString(teamsCursor.getColumnIndex("name"));
            selectedTeamId = teamsCursor.getLong(teamsCursor.getColumnIndex("_id"));
            teamsCursor.close();
        } else {
            if (teamsCursor != null) teamsCursor.close();
            selectedTeamId = -1;
            selectedScheduleId = -1;
        }
        String scheduleName = "";
        int type = 0;

        if (selectedScheduleId != -1) {
            Cursor scheduleCursor = getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?",
                    new String[]{String.valueOf(selectedScheduleId)}, null);
            if (scheduleCursor != null && scheduleCursor.moveToFirst()) {
                scheduleName = scheduleCursor.getString(scheduleCursor.getColumnIndex("name"));
                type = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_type"));
            }
            if (scheduleCursor != null) scheduleCursor.close();
        }
        CalendarFragment.Companion.setSchedulerId(selectedScheduleId);
        CalendarFragment.Companion.setTeamId(selectedTeamId);
        updateScheduleType(type);
        setScheduleName(scheduleName);
        setActionBarIcon();
        mTeamName.setText(selectedBrigadeName);
        setActionBarTitle(scheduleName);
        return selectedTeamId;
    }

    /**
     * The adapter is null on the first call, made from onCreate before initPager creates it.
     */
    private void updateScheduleType(int type) {
        this.mSchedulerType = type;
        if (adapter != null) {
            adapter.schedulerType = type;
        }
    }

    protected void setActionBarTitle(String title) {
        // A null title leaves the title alone; otherwise the fragment's window title logic runs
        // for the current mode.
        if (title != null) {

            setTitle(title);
            CalendarFragment.Companion.updateWindowTitle(this, CalendarFragment.Companion.getMode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000: // import schedule
                    long scheduleId = data.getLongExtra("schedule_id", -1);
                    long teamId = data.getLongExtra("team_id", -1);
                    int from = data.getIntExtra("begin_julian_day", 0);
                    int to = data.getIntExtra("end_julian_day", 0);
                    if (scheduleId == -1 || teamId == -1 || from == 0 || to == 0) {
                        throw new IllegalArgumentException("Wrong result from SelectScheduleAndTwoDatesActivity");
                    }
                    if (mSchedulerType != 1) {
                        Toast.makeText(this, "Import shifts for this schedule type is not allowed", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (teamId == CalendarFragment.Companion.getTeamId()) {
                        break;
                    }
                    FromDbCalendarFragment fragment = (FromDbCalendarFragment) getCurrentFragment();
                    if (fragment != null) {
                        fragment.importShifts(teamId, from, to);
                    }

                    break;
                case 1001: //periodic schedule repeat
                    // Repeats mShiftsListToRepeat over the interval chosen in
                    // SelectRepeatIntervalActivity.
                    int repeatBegin = data.getIntExtra("begin_julian_day", 0);
                    int repeatEnd = data.getIntExtra("end_julian_day", 0);
                    new RepeatShifts(this).execute(repeatBegin, repeatEnd);
                    break;
            }
        }
    }

    public String getScheduleName() {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.mScheduleName = scheduleName;
    }

    void showProgressDialog() {
        // Indeterminate dialog with empty title and message; the stored reference lets
        // dismissProgressDialog close it.
        progressDialog = ProgressDialog.show(this, "", "", true);
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Writes the repeated shifts on a background thread through its own database connection, then
     * refreshes the pages. The arguments are the begin and end Julian days of the target interval.
     */
    private class RepeatShifts extends ShowExceptionByActivityTask<Integer, Void, Integer> {

        RepeatShifts(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            MyDbOpenHelper dbHelper = new MyDbOpenHelper(CalendarViewerActivity.this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int cnt = 0;
            try {
                int rangeBeginJDay = params[0];
                int rangeEndJDay = params[1];
                // A copy of the list is passed, not the field itself, together with the team id
                // from CalendarFragment.Companion.
                cnt = DataSource.repeatShifts(db, CalendarFragment.Companion.getTeamId(), rangeBeginJDay, rangeEndJDay, new ArrayList<>(mShiftsListToRepeat));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is wrapped in EditorException and handed to setException instead of
                // thrown, and the count stays 0.
                setException(new EditorException("Error during repeat shifts attempt.", e));
            } finally {
                // The connection is closed even after a failure.
                db.close();
                dbHelper.close();
            }
            return cnt;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread: pages are rebuilt and the progress dialog closed.
            super.onPostExecute(result);
            updatePager();
            dismissProgressDialog();
        }

    }

    /**
     * Deletes the open schedule off the main thread, then reopens whichever team sorts first.
     */
    private class DeleteScheduleTask extends ShowExceptionByActivityTask<Void, Void, Void> {

        DeleteScheduleTask(Context context) {
            super(context);
        }

        /**
         * Reads the schedule's type first. Type 1 rows are simply deleted; type 2 schedules also
         * lose their file under path_to_schedule, and the XML schedule list is refreshed on the
         * same connection. Any other type, or an id with no row, deletes nothing.
         */
        private void deleteSchedule() {
            String[] selectionArgs = new String[1];
            long scheduleId = CalendarFragment.Companion.getSchedulerId();
            SQLiteOpenHelper dbHelper = new MyDbOpenHelper(CalendarViewerActivity.this.getBaseContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            selectionArgs[0] = String.valueOf(scheduleId);
            Cursor cursor = db.query("schedules", null, "_id = ?", selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(cursor.getColumnIndex("schedule_type"));
                switch (type) {
                    case 1:
                        db.delete("schedules", "_id = ?", selectionArgs);
                        break;
                    case 2:
                        // xml schedules also have a file on the storage
                        File scheduleFile = new File(cursor.getString(cursor.getColumnIndex("path_to_schedule")));
                        if (scheduleFile.exists()) {
                            scheduleFile.delete();
                        }
                        db.delete("schedules", "_id = ?", selectionArgs);
                        DataSource.updateXmlSchedules(CalendarViewerActivity.this.getBaseContext(), db);
                        break;
                }
            }
            cursor.close();
            db.close();
            dbHelper.close();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteSchedule();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // An id of -1 makes initScheduler pick the first remaining team by name, or none.
            Preferences.prefLastOpenedTeamId = initScheduler(-1L);
            updatePager();
        }
    }

    public int getScheduleType() {
        return mSchedulerType;
    }

    private void updatePager() {
        // Resetting the current item and notifying the adapter rebuilds the pages for the current
        // schedule and team.
        mPager.setCurrentItem(mPager.getCurrentItem());
        getPagerAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the result handler for SelectShiftsForRepeatTask. It ignores results once the
     * activity is finishing and ignores null or empty lists. Otherwise it keeps the shifts and
     * asks for a destination: the same schedule, through SelectRepeatIntervalActivity and request
     * 1001, or a new periodic schedule saved as an XML file.
     */
    private SelectShiftsForRepeatTask.Callback getSelectShiftsForRepeatCallback() {
        return shifts -> {
            if (isFinishing()) {
                return;
            }
            if (hasShifts(shifts)) {
                final String[] items = {
                        getString(R.string.repeat_in_this_schedule),
                        getString(R.string.create_new_periodic_schedule)
                };
                mShiftsListToRepeat = shifts;
                new AlertDialog.Builder(this)
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        })
                        .setTitle(getString(R.string.destination))
                        .setItems(items, (dialog, item) -> {
                            switch (item) {
                                case 0:
                                    Intent selectRepeateIntervalIntent = new Intent(CalendarViewerActivity.this, SelectRepeatIntervalActivity.class);
                                    // The repeat starts the day after the range end.
                                    selectRepeateIntervalIntent.putExtra("begin_julian_day", (mRepeatRangeEnd + 1));
                                    startActivityForResult(selectRepeateIntervalIntent, 1001);
                                    break;
                                case 1:
                                    // The new schedule gets a copy of the shifts and one brigade
                                    // whose start date is derived below.
                                    Scheduler s = new Scheduler();
                                    s.setShifts(new ArrayList<>(mShiftsListToRepeat));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CalendarViewerActivity.this);
                                    builder.setTitle(getString(R.string.schedule_name));
                                    builder.setMessage(getString(R.string.set_schedule_name_title));
                                    // Assumes one shift per day ending on the range end. Four
                                    // shifts ending on day J start on J − 3.
                                    Calendar firstShift = JulianDayConverter.jdToCalendar(mRepeatRangeEnd - mShiftsListToRepeat.size() + 1);
                                    s.addBrigade(new Brigade(getString(R.string.brigade), firstShift.get(Calendar.YEAR), firstShift.get(Calendar.MONTH), firstShift.get(Calendar.DAY_OF_MONTH)));
                                    final EditText input = new EditText(CalendarViewerActivity.this);
                                    builder.setView(input);
                                    builder.setPositiveButton(getString(R.string.ok), (nameDialog, button) -> {
                                        String name = input.getText().toString();
                                        s.setName(name);
                                        String path = Storage.buildStorageName(this);
                                        // The file name is the typed schedule name, separators
                                        // replaced as in Scheduler.saveToXml, plus ".xml".
                                        File sFile = new File(path + File.separator + name.replace(File.separatorChar, '_') + ".xml");
                                        s.saveToXml(sFile);
                                        // Runs after the file is written.
                                        new SelectScheduleDialog.UpdateXmlSchedulesTask(this).execute();
                                    });
                                    builder.setNegativeButton(getString(android.R.string.cancel),
                                            (nameDialog, which) -> {
                                            });
                                    builder.show();
                            }
                        }).create().show();
            }
        };
    }

    /**
     * On API 34 and later, with alarm_enabled set, asks the user to allow full-screen
     * notifications when the system reports they are not permitted; OK opens the matching settings
     * page. Because this runs on each resume, the dialog returns until permission is granted.
     */
    public void checkFullScreenNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (mPreferences.getBoolean("alarm_enabled", false)) {
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && !notificationManager.canUseFullScreenIntent()) {
                    new android.app.AlertDialog.Builder(this)
                            .setMessage(R.string.alarm_clock_full_screen_permission)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                openFullScreenNotificationSettings();
                                dialog.dismiss();
                            })
                            .show();
                }
            }
        }
    }

    public void openFullScreenNotificationSettings() {
        // The package: URI points the settings page at this app.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private int getMainLayoutId() {
        return R.layout.main_jazzy;
    }

}

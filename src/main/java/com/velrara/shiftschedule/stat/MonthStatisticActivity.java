/*
 * Shows shift statistics for one team over a Julian-day range, with an optional second team for
 * comparison. onCreate reads the team and range from the launching intent and may reload a
 * remembered compare team from the "statistic" preferences. It then lets a saved instance state
 * override the range and compare team before calling runCalc. runCalc clears the three table
 * containers and runs CalculateMonthStatistic in the background on one or two StatisticCalculator
 * objects; processData then builds the tables from them. Menu actions change the range or compare
 * team and call runCalc again, and a compareTeamId of -1 means no comparison.
 */
package com.velrara.shiftschedule.stat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ScheduleAndTeamPicker;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedule.help.WebHelpActivity;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MonthStatisticActivity extends BaseFragmentActivity {

    /**
     * Team whose statistics are shown; it is -1 when the intent carries no team_id extra.
     */
    private long mTeamId;
    private TextView scheduleTv;
    private TextView monthTv;
    /**
     * The begin bound is kept one day before the first shown day, and a picked end is kept one day
     * after the last shown day; setMonthCaption undoes this with +1 and -1.
     */
    private int mBeginJDay;
    private int mEndJDay;

    private String scheduleAndTeamName;
    private FrameLayout shiftsTableContainer;
    private FrameLayout hoursTableContainer;

    private int width;
    /**
     * -1 means no compare team; runCalc and processData both branch on this value.
     */
    private long compareTeamId = -1;
    private TextView compareCaption;
    private FrameLayout compareTableContainer;

    private String compareScheduleAndTeamName;
    /**
     * Its state is saved in onPause, and on the next onCreate it decides whether the stored
     * compare team is reloaded.
     */
    private CheckBox rememberTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic);

        scheduleTv = (TextView) findViewById(R.id.schedule);
        monthTv = (TextView) findViewById(R.id.month);

        // Order matters: intent defaults come first, then the remembered compare team, and
        // restoreState runs last so a recreated activity keeps the range and compare team the user
        // had chosen.
        initIntentParams();
        initRememberTeamCb();
        if (rememberTeam.isChecked()) {
            initCompareTeamId();
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        scheduleAndTeamName = getScheduleAndTeamName(mTeamId);
        scheduleTv.setText(scheduleAndTeamName);

        setMonthCaption();
        // The width must be known before the task finishes, because processData sizes every table
        // from it.
        initDisplayParams();
        // The containers are looked up before runCalc, which clears them now and fills them when
        // the task completes.
        shiftsTableContainer = (FrameLayout) findViewById(R.id.shifts_table);
        hoursTableContainer = (FrameLayout) findViewById(R.id.hours_table);
        compareTableContainer = (FrameLayout) findViewById(R.id.compare_table);
        compareCaption = (TextView) findViewById(R.id.compare_caption);
        runCalc();
    }

    private void initRememberTeamCb() {
        rememberTeam = (CheckBox) findViewById(R.id.remember_compare_team);
        // This is the same preference file that getStatisticPreferences returns, so the flag
        // written in onPause is read back here.
        SharedPreferences prefs = getSharedPreferences("statistic", 0);
        boolean save = prefs.getBoolean("remember_compare_team", false);
        rememberTeam.setChecked(save);
    }

    private void initCompareTeamId() {
        SharedPreferences prefs = getStatisticPreferences();
        // compareTeamId stays at -1 when no compare team was ever stored.
        compareTeamId = prefs.getLong("compare_team_id", compareTeamId);

        compareScheduleAndTeamName = getScheduleAndTeamName(compareTeamId);
    }

    private void restoreState(Bundle savedInstanceState) {
        // These keys match the ones written in onSaveInstanceState.
        mBeginJDay = savedInstanceState.getInt("begin_julian_day");
        mEndJDay = savedInstanceState.getInt("end_julian_day");
        compareTeamId = savedInstanceState.getLong("compare_team_id");
        compareScheduleAndTeamName = savedInstanceState.getString("compare_team_name");
    }

    protected void setMonthCaption() {
        // Example: a picked begin day J is stored as J-1 and shown as J, and a picked end day K is
        // stored as K+1 and shown as K.
        String beginMonth = getBeginMonthName(mBeginJDay + 1);
        String endMonth = getBeginMonthName(mEndJDay - 1);
        monthTv.setText(beginMonth + " - " + endMonth);
    }

    protected void runCalc() {
        shiftsTableContainer.removeAllViews();
        hoursTableContainer.removeAllViews();
        compareTableContainer.removeAllViews();

        // The caption, the compare table and the remember checkbox only appear while a compare
        // team is set.
        if (compareTeamId != -1) {
            compareCaption.setVisibility(View.VISIBLE);
            compareTableContainer.setVisibility(View.VISIBLE);
            rememberTeam.setVisibility(View.VISIBLE);
        } else {
            compareCaption.setVisibility(View.GONE);
            compareTableContainer.setVisibility(View.GONE);
            rememberTeam.setVisibility(View.GONE);
        }

        StatisticCalculator mainTeam = new StatisticCalculator(this, mTeamId, mBeginJDay, mEndJDay);
        // This calculator is built even without a compare team, but it only goes to the task when
        // compareTeamId is not -1, so results[1] exists only in that case.
        StatisticCalculator compareTeam = new StatisticCalculator(this, compareTeamId, mBeginJDay, mEndJDay);

        if (compareTeamId != -1) {
            new CalculateMonthStatistic(this).execute(mainTeam, compareTeam);
        } else {
            new CalculateMonthStatistic(this).execute(mainTeam);
        }
    }

    private String getBeginMonthName(int jDay) {
        Calendar c = JulianDayConverter.jdToCalendar(jDay);
        String monthStr = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // Formats the day as the stand-alone month name, the two-digit day of month and the year,
        // in the default locale.
        SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL, dd - yyyy", Locale.getDefault());
        return monthFormat.format(c.getTime());
    }

    private String getScheduleAndTeamName(long teamId) {
        // Looks up the team row by _id, reading column 1 as the team name and column 2 as its
        // schedule id.
        Cursor teamCursor = getContentResolver().query(UriCreator.teamsTableUri(), null, "_id=?", new String[]{String.valueOf(teamId)}, null);
        if (teamCursor == null) {
            return "Error - team is not found";
        }

        long scheduleId = -1;
        String teamName = "Undefined Team";
        if (teamCursor.moveToFirst()) {
            teamName = teamCursor.getString(1);
            scheduleId = teamCursor.getLong(2);
        }
        teamCursor.close();

        // A missing team row also leaves scheduleId at -1, so an unknown team id returns this
        // message.
        if (scheduleId == -1) {
            return "Error - schedule Id is undefined";
        }

        // Column 1 of the schedule row is read as the schedule name.
        Cursor scheduleCursor = getContentResolver().query(UriCreator.oneScheduleUri(scheduleId), null, null, null, null);
        if (scheduleCursor == null) {
            return "Error - schedule is not found";
        }

        String scheduleName = "Undefined Schedule";
        if (scheduleCursor.moveToFirst()) {
            scheduleName = scheduleCursor.getString(1);
        }
        scheduleCursor.close();

        return scheduleName + ", " + teamName;
    }

    private void initDisplayParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are read back by restoreState.
        if (outState != null) {
            outState.putInt("begin_julian_day", mBeginJDay);
            outState.putInt("end_julian_day", mEndJDay);
            outState.putLong("compare_team_id", compareTeamId);
            outState.putString("compare_team_name", compareScheduleAndTeamName);
        }
        super.onSaveInstanceState(outState);
    }

    private class CalculateMonthStatistic extends ShowExceptionByActivityTask<StatisticCalculator, Void, StatisticCalculator[]> {

        public CalculateMonthStatistic(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs each calculator in turn; an exception is recorded with setException and the loop
         * moves on, so later calculators still run. The array comes back in input order, so index
         * 0 is the main team and index 1 is the compare team.
         */
        @Override
        protected StatisticCalculator[] doInBackground(StatisticCalculator... calcs) {
            for (StatisticCalculator calc : calcs) {
                try {
                    calc.calcShiftsAndHours();
                } catch (Exception e) {
                    setException(e);
                }
            }
            return calcs;
        }

        @Override
        protected void onPostExecute(StatisticCalculator[] results) {
            super.onPostExecute(results);
            processData(results);
        }
    }

    /**
     * The shift and hours tables use only the main team, while the compare table needs both
     * results.
     */
    private void processData(StatisticCalculator[] results) {
        makeShiftsCountTable(results[0]);
        makeHoursCountTable(results[0]);
        if (compareTeamId != -1) {
            makeCompareTable(results);
        }
    }

    private void makeShiftsCountTable(StatisticCalculator calc) {
        StatisticTable shiftsTable = new ShiftsCountTable(this, calc);
        // Each table is given the screen width in pixels minus 15.
        shiftsTable.setWidth(width - 15);
        shiftsTableContainer.addView(shiftsTable.getTable());
    }

    private void makeHoursCountTable(StatisticCalculator calc) {
        StatisticTable hoursTable = new HoursCountTable(this, calc);
        hoursTable.setWidth(width - 15);
        hoursTableContainer.addView(hoursTable.getTable());
    }

    private void makeCompareTable(StatisticCalculator[] calcs) {
        StatisticTable compareTable = new CompareTable(this, calcs[0], calcs[1], scheduleAndTeamName, compareScheduleAndTeamName);
        compareTable.setWidth(width - 15);
        compareTableContainer.addView(compareTable.getTable());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.stat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the four handled items and false for any other item.
        switch (item.getItemId()) {
            case R.id.begin_date:
                setBeginDate();
                return true;
            case R.id.end_date:
                setEndDate();
                return true;
            case R.id.help:
                startHelpActivity();
                return true;
            case R.id.set_compare_team:
                setCompareTeam();
                return true;
        }
        return false;
    }

    private void setCompareTeam() {
        Intent i = new Intent(this, ScheduleAndTeamPicker.class);
        // Request code 100 is matched again in processResult.
        startActivityForResult(i, 100);
    }

    private void setBeginDate() {
        showSelectDateDialog(new OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Stored one day before the picked date; see setMonthCaption.
                mBeginJDay = JulianDayConverter.julianDay(year, month, day) - 1;
                setMonthCaption();
                runCalc();
            }
        });
    }

    private void setEndDate() {
        showSelectDateDialog(new OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Stored one day after the picked date; see setMonthCaption.
                mEndJDay = JulianDayConverter.julianDay(year, month, day) + 1;
                setMonthCaption();
                runCalc();
            }
        });
    }

    private void showSelectDateDialog(OnDateSetListener listener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.setVibrate(false);
        datePickerDialog.setOnDateSetListener(listener);
        datePickerDialog.show(getSupportFragmentManager(), "SELECT_DATE");
    }

    private void startHelpActivity() {
        // Opens the statistic help page in WebHelpActivity, passing the address as the intent
        // data.
        Uri u = Uri.parse("http://help.example/statistic-calculation");
        Intent i = new Intent(this, WebHelpActivity.class);
        i.setData(u);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are processed, so a cancelled picker leaves the compare team
        // unchanged.
        if (resultCode == RESULT_OK) {
            processResult(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 100:
                processScheduleAndTeamShoozerResult(data);
                break;
        }
    }

    private void processScheduleAndTeamShoozerResult(Intent data) {
        // Keeps the current compare team if the result has no TEAM_ID extra. The id is written to
        // preferences at once, so the next launch can reload it when the remember checkbox is
        // checked.
        compareTeamId = data.getLongExtra("TEAM_ID", compareTeamId);
        getStatisticPreferences().edit().putLong("compare_team_id", compareTeamId).commit();
        compareScheduleAndTeamName = getScheduleAndTeamName(compareTeamId);
        runCalc();
    }

    protected SharedPreferences getStatisticPreferences() {
        return getSharedPreferences("statistic", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the checkbox state every time the activity pauses; initRememberTeamCb reads it
        // back.
        getStatisticPreferences().edit().putBoolean("remember_compare_team", rememberTeam.isChecked()).commit();
    }

    /**
     * A missing or zero begin day becomes today, and begin is then moved back one day. An end
     * before begin becomes begin + 7. Example: with no extras and today T, begin becomes T-1 and
     * end becomes T+6, so the caption shows T to T+5.
     */
    protected void initIntentParams() {
        Intent i = getIntent();
        mTeamId = i.getLongExtra("team_id", -1);
        mBeginJDay = i.getIntExtra("begin_julian_day", 0);
        mEndJDay = i.getIntExtra("end_julian_day", 0);

        if (mBeginJDay == 0) {
            mBeginJDay = JulianDayConverter.getTodayJulianDay();
        }

        if (mBeginJDay != 0) {
            mBeginJDay--;
        }
        if (mEndJDay < mBeginJDay) {
            mEndJDay = mBeginJDay + 7;
        }
    }
}

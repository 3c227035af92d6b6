/*
 * Lets the user set the end day of a range whose begin day arrives in the launch intent, and
 * returns both as Julian day numbers. The end starts 30 days after the begin and is changed
 * through a date picker that opens on the current end. The picked day is clamped so it is not
 * earlier than the begin. Each setter stores its day and refreshes its label.
 */
package com.velrara.shiftschedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;

/**
 * Picks the interval to fill with the repeated shifts. The begin day comes from the caller
 * (begin_julian_day); the end day is chosen with a date picker. Both are returned with RESULT_OK.
 */
public class SelectRepeatIntervalActivity extends AppCompatActivity {

    private TextView mBeginDateTv;
    private TextView mEndDateTv;
    int mBeginJulianDay;
    int mEndJulianDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_repeat_interval);

        mBeginDateTv = (TextView) findViewById(R.id.begin_date);
        mEndDateTv = (TextView) findViewById(R.id.end_date);

        Intent intent = getIntent();
        // A missing extra gives day 0, and the default end is then day 30.
        setBeginJulianDay(intent.getIntExtra("begin_julian_day", 0));
        // Example: a begin of 2459000 gives a default end of 2459030.
        setEndJulianDay(mBeginJulianDay + 30);

        findViewById(R.id.l_end_date).setOnClickListener(view -> {
            Time time = new Time();
            time.setJulianDay(mEndJulianDay);
            // The picker receives the current end day's year, month and day, so it opens on that
            // day.
            DatePickerDialog dp = DatePickerDialog.newInstance((datePickerDialog, year, month, day) -> {
                Time t = new Time();
                t.year = year;
                t.month = month;
                t.monthDay = day;
                // normalize(true) fills in the fields, ignoring the daylight-saving flag, and
                // returns the date's milliseconds. getJulianDay turns those milliseconds into a
                // day number using the date's UTC offset.
                int jday = Time.getJulianDay(t.normalize(true), t.gmtoff);
                // The end may not come before the begin.
                setEndJulianDay(Math.max(jday, mBeginJulianDay));
            }, time.year, time.month, time.monthDay, false);
            dp.show(getSupportFragmentManager(), "end_datepicker");
        });

        // Only this button sets RESULT_OK, with the two days in the extras begin_julian_day and
        // end_julian_day.
        findViewById(R.id.ok).setOnClickListener(view -> {
            Intent data = new Intent();
            data.putExtra("begin_julian_day", mBeginJulianDay);
            data.putExtra("end_julian_day", mEndJulianDay);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void setBeginJulianDay(int julianDay) {
        mBeginJulianDay = julianDay;
        updateDateTv(mBeginDateTv, julianDay);
    }

    void setEndJulianDay(int julianDay) {
        mEndJulianDay = julianDay;
        updateDateTv(mEndDateTv, julianDay);
    }

    private void updateDateTv(TextView tv, int julianDay) {
        Time time = new Time();
        time.setJulianDay(julianDay);
        // format3339(true) prints only the date in year-month-day form, with no time.
        tv.setText(time.format3339(true));
    }
}

/*
 * Lets the user pick a schedule and team from an embedded SelectScheduleFragment and, when the
 * caller asks for it, a begin and an end date, then returns them as result extras. Dates are held
 * as Julian day numbers in mBeginJulianDay and mEndJulianDay. The two setters keep each field and
 * its TextView in step. The date fields appear only when the launching intent carries
 * begin_julian_day, and the picker callbacks keep begin no later than end.
 */
package com.velrara.shiftschedule.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.velrara.shiftschedule.R;

public class SelectScheduleAndTwoDatesActivity extends AppCompatActivity {

    private TextView mBeginDateTv;
    private TextView mEndDateTv;
    int mEndJulianDay;
    int mBeginJulianDay;
    boolean mDateFieldsVisible;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the views are inflated.
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_schedule);

        mBeginDateTv = (TextView) findViewById(R.id.begin_date);
        mEndDateTv = (TextView) findViewById(R.id.end_date);

        Intent intent = getIntent();
        if (intent.hasExtra("begin_julian_day")) {
            mDateFieldsVisible = true;
            setBeginJulianDay(intent.getIntExtra("begin_julian_day", 0));
            int endJulianDay = intent.getIntExtra("end_julian_day", 0);

            // A missing or non-increasing end date becomes one week after begin: begin 2460000
            // with end 0 gives end 2460007.
            if (endJulianDay <= mBeginJulianDay)
                endJulianDay = mBeginJulianDay + 7;
            setEndJulianDay(endJulianDay);
        }
        else
            mDateFieldsVisible = false;


        final SelectScheduleFragment fragment = (SelectScheduleFragment)
                getSupportFragmentManager().findFragmentById(R.id.select_schedule_fragment);
        // The result always carries both Julian days. When the date fields are hidden, they keep
        // their default of 0.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long scheduleId = fragment.getScheduleId();
                long teamId = fragment.getTeamId();
                Intent data = new Intent();
                data.putExtra("schedule_id", scheduleId);
                data.putExtra("team_id", teamId);
                data.putExtra("begin_julian_day", mBeginJulianDay);
                data.putExtra("end_julian_day", mEndJulianDay);
                setResult(RESULT_OK, data);
                finish();
            }
        });


        LinearLayout beginDateLayout = (LinearLayout) findViewById(R.id.l_begin_date);
        LinearLayout endDateLayout = (LinearLayout) findViewById(R.id.l_end_date);
        // Without dates, the two rows are hidden and get no click listeners.
        if (mDateFieldsVisible) {
            beginDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Time time = new Time();
                    // The picker opens on the current begin date, which Time splits back into
                    // year, month and day.
                    time.setJulianDay(mBeginJulianDay);

                    DatePickerDialog dp = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                                            Time time = new Time();
                                            time.year = year;
                                            time.month = month;
                                            time.monthDay = day;
                                            // normalize(true) returns the time in milliseconds,
                                            // and getJulianDay combines it with the UTC offset to
                                            // get the day number. Moving begin past end drags end
                                            // along to the same day, so the range never inverts.
                                            setBeginJulianDay(Time.getJulianDay(time.normalize(true), time.gmtoff));
                                            if (mBeginJulianDay > mEndJulianDay)
                                                setEndJulianDay(mBeginJulianDay);
                                        }
                                    },
                                time.year,
                                time.month,
                                time.monthDay,
                                false);
                    dp.show(getSupportFragmentManager(), "begin_datepicker");
                }
            });

            endDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Time time = new Time();
                    time.setJulianDay(mEndJulianDay);

                    DatePickerDialog dp = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                                        Time time = new Time();
                                        time.year = year;
                                        time.month = month;
                                        time.monthDay = day;
                                        // This mirrors the begin picker: moving end before begin
                                        // pulls begin back to the same day.
                                        setEndJulianDay(Time.getJulianDay(time.normalize(true), time.gmtoff));
                                        if (mBeginJulianDay > mEndJulianDay)
                                            setBeginJulianDay(mEndJulianDay);
                                    }
                                },
                                time.year,
                                time.month,
                                time.monthDay,
                                false);

                    dp.show(getSupportFragmentManager(), "end_datepicker");
                }
            });
        }
        else {
            beginDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
        }

    }

    private void setBeginJulianDay(int julianDay) {
        mBeginJulianDay = julianDay;
        updateDateTv(mBeginDateTv, mBeginJulianDay);
    }

    private void setEndJulianDay(int julianDay) {
        mEndJulianDay = julianDay;
        updateDateTv(mEndDateTv, mEndJulianDay);
    }

    private void updateDateTv(TextView tv, int julianDay) {
        Time time = new Time();
        time.setJulianDay(julianDay);
        // With allDay set to true, format3339 writes only the date, as YYYY-MM-DD.
        tv.setText(time.format3339(true));
    }
}

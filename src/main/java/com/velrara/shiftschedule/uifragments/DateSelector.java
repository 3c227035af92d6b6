/*
 * Binds a clickable date row inside a parent view to a date picker dialog, keeps the picked year,
 * zero-based month and day, and shows them as formatted text. The constructor looks up its views
 * at once, so the parent must already hold the l_date container and its date text view. A date
 * reaches setDate in two ways: from the dialog listener or from outside. Each call rewrites the
 * text. Readers get the value as a Calendar, Date or Julian day. If no valid date is stored, each
 * reader falls back to the current moment.
 */
package com.velrara.shiftschedule.uifragments;

import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.velrara.shiftschedule.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateSelector implements View.OnClickListener {
    private final View      _parent;
    private final SimpleDateFormat _dateFormatter;
    private final Calendar  today;
    private TextView        _dateTextView;
    /**
     * The three fields start at -1 to mean no date has been chosen; hasDate checks them against
     * their ranges, while the dialog getters test only for the -1 sentinel.
     */
    private int     _dayOfMonth = -1;
    private int     _monthOfYear = -1;
    private int     _year = -1;

    private FragmentManager fragmentManager;
    DatePickerDialog datePickerDialog;


    public DateSelector(View                    parent, FragmentManager fM) {
        this._parent = parent;
        fragmentManager = fM;
        // Day as two digits, full month name and four-digit year, named in the device's default
        // locale.
        _dateFormatter = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault());
        today          = Calendar.getInstance();
        inflateViews();
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so 0 is January and 11 is December. The
     * values are stored without checks; if they fail hasDate, the text shows the current date
     * instead.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        _year = year;
        _monthOfYear = monthOfYear;
        _dayOfMonth = dayOfMonth;
        updateDateTextView();
    }

    private void updateDateTextView() {
        Date date = toDate();
        String strDate = _dateFormatter.format(date);
        _dateTextView.setText(strDate);
    }

    /**
     * A valid date gives a calendar at midnight of that day in the default zone. An unset date
     * gives the current instant, time of day included. Day 31 of a 30-day month passes hasDate,
     * and the lenient calendar rolls it to the 1st of the next month.
     */
    public Calendar toCalendar() {
        return hasDate() ? new GregorianCalendar(_year, _monthOfYear, _dayOfMonth) : Calendar.getInstance();
    }
    
    public Date toDate() {
        return toCalendar().getTime();
    }
    
    /**
     * Falls back to today's Julian day when no date is set, so callers always get a number; check
     * hasDate to tell the two cases apart.
     */
    public int toJulianDay() {
        return hasDate() ? getJulianDayFromFields() : getTodayJulianDay();
    }

    private int getTodayJulianDay() {
        Calendar calendar = Calendar.getInstance();
        return calculateJulianDay(calendar.get(Calendar.YEAR),
                                  calendar.get(Calendar.MONTH),
                                  calendar.get(Calendar.DAY_OF_MONTH));
    }

    private int getJulianDayFromFields() {
        return calculateJulianDay(_year, _monthOfYear, _dayOfMonth);
    }

    /**
     * normalize(true) carries out-of-range fields forward, so month 12 or day 32 rolls into the
     * next year or month. The resulting millis and the zone offset then give the local Julian day
     * number.
     */
    public static int calculateJulianDay(int year, int month, int monthDay)
    {
        Time time = new Time();
        time.year = year;
        time.month = month;
        time.monthDay = monthDay;
        long timeInMillis = time.normalize(true);
        return Time.getJulianDay(timeInMillis, time.gmtoff);
    }

    public boolean hasDate() {
        return isYearValid() &&
                isMonthValid() &&
                isDayOfMonthValid();
    }

    /**
     * Checks only the range 1..31, not the real length of the month; see toCalendar for how an
     * overflowing day is handled.
     */
    private boolean isDayOfMonthValid() {
        return _dayOfMonth > 0 && _dayOfMonth <= 31;
    }

    private boolean isMonthValid() {
        return _monthOfYear >= 0 && _monthOfYear <= 11;
    }

    private boolean isYearValid() {
        return _year > 0;
    }

    private void inflateViews() {
        LinearLayout container = _parent.findViewById(R.id.l_date);
        // A tap anywhere on the container, not only on the text, opens the picker through onClick.
        container.setOnClickListener(this);
        _dateTextView = container.findViewById(R.id.date);
    }

    /**
     * Handle click event on date selector
     */
    @Override
    public void onClick(View view) {
        showDatePickerDialog();
    }

    /**
     * Show date picker dialog
     */
    private void showDatePickerDialog() {

        // The dialog opens on the stored date, with each field that is still -1 taken from the
        // moment this selector was built.
        int year = getDialogYear();
        int month = getDialogMonth();
        int day = getDialogDay();

        // Create a new instance of DatePickerDialog and show it
        datePickerDialog = DatePickerDialog.newInstance(defaultDateSelectListener(),
                                                        year,
                                                        month,
                                                        day,
                                                        false);
        // fragmentManager must be non-null at tap time; setFragmentManager can swap it after
        // construction.
        datePickerDialog.show(fragmentManager, "DATE_PICKER");
        
    }

    private int getDialogDay() {
        int day = (_dayOfMonth == -1)
                    ? today.get(Calendar.DAY_OF_MONTH)
                    :  _dayOfMonth;
        return day;
    }

    private int getDialogMonth() {
        int month = (_monthOfYear == -1)
                        ? today.get(Calendar.MONTH)
                        : _monthOfYear;
        return month;
    }

    private int getDialogYear() {
        int year = (_year == -1)
                        ? today.get(Calendar.YEAR)
                        : _year;
        return year;
    }
    
    private DatePickerDialog.OnDateSetListener defaultDateSelectListener() {
        return new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                    // The picked values go through setDate, so the stored fields and the shown
                    // text stay in step.
                    DateSelector.this.setDate( year, monthOfYear, dayOfMonth);
                }
            };
    }
    
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}

/*
 * Fragment that inflates a header plus a date row and hands the row to a DateSelector, exposing
 * set and get of the date in calendar fields or Julian days. The header view exists once
 * onCreateView returns. The selector is made only in onViewCreated, so the date methods must not
 * run before the view is created.
 */
package com.velrara.shiftschedule.uifragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.JulianDayConverter;

import java.util.Calendar;

public class DateSelectorFragment extends Fragment {
    
    private DateSelector dateSelector;
    private TextView     headerTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.date_selector_fragment, container, false);
        headerTextView = view.findViewById(R.id.header);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        dateSelector = new DateSelector(v, getFragmentManager());
    }
    
    public void setHeaderText(int resId) {
        headerTextView.setText(resId);
    }
    
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        dateSelector.setDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * day is a Julian day number. It is split into year, zero-based month and day of month, then
     * goes through the same path as a dialog pick, so getJulianDay should give back the same
     * number.
     */
    public void setDate(int day) {
        Calendar calendar = JulianDayConverter.jdToCalendar(day);

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        setDate(year, monthOfYear, dayOfMonth);
    }
    
    /**
     * When no date has been set, this returns today's Julian day rather than a marker value.
     */
    public int getJulianDay() {
        return dateSelector.toJulianDay();
    }
    
    public boolean hasDate() {
        return dateSelector.hasDate();
    }
}

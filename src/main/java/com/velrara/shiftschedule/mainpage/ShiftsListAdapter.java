/*
 * Binds each shift row of a cursor to a four-text item layout and colours the row by the shift's
 * type. bindView converts the current cursor row into a Shift through DataSource, then fills in
 * the name, alarm, time range and duration. getShift does the same conversion for a list position.
 */
package com.velrara.shiftschedule.mainpage;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velrara.shiftschedule.ContrastColor;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedulelib.Shift;

import java.util.Formatter;
import java.util.Locale;

/**
 * This is an adapter for simple shifts list.
 * No indication mode here - just shows the shift name, alarm, time and duration.
 */
class ShiftsListAdapter extends CursorAdapter {

    public ShiftsListAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView topLeft = view.findViewById(R.id.top_left);
        Shift shift = DataSource.getShifFromCursor(cursor);
        String shiftLongName = shift.getName();
        // A non-empty short name is appended in brackets, so name "Day" with short name "D" gives
        // "Day(D)".
        topLeft.setText(shift.getShortName().length() > 0 ? shiftLongName + "(" + shift.getShortName() + ")" : shiftLongName);

        TextView bottomLeft = view.findViewById(R.id.bottom_left);
        Formatter formatter = new Formatter();
        // The alarm time is zero-padded, so 7 and 5 give "07:05"; it is shown only when the alarm
        // is enabled.
        formatter.format("%02d:%02d", shift.getAlarmHour(), shift.getAlarmMinute());
        String alarmValue = (shift.isAlarmEnabled())
                ? context.getString(R.string.alarm) + ": " + formatter.toString()
                : "";
        bottomLeft.setText(alarmValue);
        formatter.close();

        // The text colour is ContrastColor.getBwColor applied to the type colour, which also
        // becomes the row background at the end.
        int colorFg = ContrastColor.getBwColor(shift.getType().getColor());

        int startTime = shift.getStartTime();
        int endTime = shift.getEndTime();
        TextView topRight = view.findViewById(R.id.top_right);
        topRight.setTextColor(colorFg);
        // Start and end are minutes, split into hours and minutes: 480 and 1020 give
        // "08:00-17:00". A value of 0 for both hides the range.
        topRight.setText((startTime == 0 && endTime == 0)
                ? ""
                : String.format(Locale.US, "%02d:%02d-%02d:%02d",
                startTime / 60, startTime % 60, endTime / 60, endTime % 60));

        TextView bottomRight = view.findViewById(R.id.bottom_right);
        bottomRight.setTextColor(colorFg);
        int duration = shift.getDuration();
        String durationValue = "";
        if (duration != 0) {
            // A duration of 510 minutes appends " 08:30" to the localized label; this format uses
            // the default locale, unlike the time range.
            durationValue = context.getResources().getString(R.string.duration) + String.format(" %02d:%02d", duration / 60, duration % 60);
            // count hours mode 1 is marked with a trailing " >"
            durationValue = shift.getCountHoursMode() == 1
                    ? durationValue + " >"
                    : durationValue;
        }

        bottomRight.setText(durationValue);

        topLeft.setTextColor(colorFg);
        view.setBackgroundColor(shift.getType().getColor());
    }

    public Shift getShift(int position) {
        // getItem moves the cursor to position, so the Shift is read from that row.
        Cursor cursor = (Cursor) getItem(position);
        final Shift shift = DataSource.getShifFromCursor(cursor);
        return shift;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.simple_list_item_4, parent, false);
    }
}

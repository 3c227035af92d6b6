// Stand-in for com.sleepbot.datetimepicker.time.TimePickerDialog (flavienlaurent datetimepicker 0.0.2, built on
// android.support.v4): an androidx DialogFragment around android.app.TimePickerDialog, with the members the app calls.
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog d = new TimePickerDialog();
        d.listener = listener;
        d.hourOfDay = hourOfDay;
        d.minute = minute;
        d.is24HourMode = is24HourMode;
        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireContext(), new android.app.TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int h, int m) {
                if (listener != null) {
                    // This stub hands the listener null for the layout, where the library passes
                    // its RadialPickerLayout; newInstance also ignores vibrate.
                    listener.onTimeSet(null, h, m);
                }
            }
        }, hourOfDay, minute, is24HourMode);
    }
}

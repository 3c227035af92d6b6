/*
 * Keeps an int preference. The starting value comes from storage or from the XML default. The
 * dialog builds a label and a seek bar around the current value, and closing with the positive
 * button stores the bar's position. The seekBar field is set only in onCreateDialogView, and
 * onDialogClosed reads it, so the dialog view must exist before the dialog closes.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int preference edited with a seek bar in a dialog; android:max sets the upper bound.
 */
public class SeekBarPreference extends DialogPreference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final int max;
    private int value;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max from the XML attributes; when it is missing, the bar ranges from 0 to
        // 100.
        max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // android:defaultValue is read as an int, 0 when it can't be, and reaches
        // onSetInitialValue boxed as an Integer.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the stored int is read, with the current field as fallback. Otherwise
        // the default is used, or the field is kept when there is no default. Example: no stored
        // value and a defaultValue of 5 give 5, which is then persisted.
        value = restorePersistedValue ? getPersistedInt(value) : defaultValue != null ? (Integer) defaultValue : value;
        if (!restorePersistedValue) {
            persistInt(value);
        }
        setSummary(String.valueOf(value));
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(String.valueOf(value));
        seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the stored value changes only when the dialog
                // closes with the positive button.
                text.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(text);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // callChangeListener returning false vetoes the change: nothing is persisted and the
        // summary keeps the old number.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            value = seekBar.getProgress();
            persistInt(value);
            setSummary(String.valueOf(value));
        }
    }
}

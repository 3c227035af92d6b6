// Stand-in for com.michaelnovakjr.numberpicker.NumberPickerDialog (not on Maven): an AlertDialog with an
// android.widget.NumberPicker (1..99) and the members the app calls.
package com.michaelnovakjr.numberpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnNumberSetListener {
        void onNumberSet(int selectedNumber);
    }

    private final NumberPicker picker;
    private OnNumberSetListener listener;

    public NumberPickerDialog(Context context, int theme, int initialValue) {
        // The theme argument is ignored here, so the dialog takes the context's default theme,
        // whereas the library's dialog is built with the given theme.
        super(context);
        picker = new NumberPicker(context);
        picker.setMinValue(1);
        picker.setMaxValue(99);
        picker.setValue(initialValue);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setOnNumberSetListener(OnNumberSetListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            picker.clearFocus();
            listener.onNumberSet(picker.getValue());
        }
    }
}

/*
 * Asks whether changed shift parameters apply to all shifts or only to the selected one, and
 * passes the answer to a WhichShiftsEditListener. The positive button calls editAllShifts and the
 * negative button calls editOnlyOneShift. With a null listener, both buttons only close the
 * dialog, and dismissing the dialog any other way calls neither method.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velrara.shiftschedule.R;

public class WhichShiftsNeedToEditDialog {

    private WhichShiftsEditListener listener;
    private Context context;

    public interface WhichShiftsEditListener {
        void editAllShifts();

        void editOnlyOneShift();
    }

    public WhichShiftsNeedToEditDialog(Context context, WhichShiftsEditListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call builds and shows a new dialog.
     */
    public void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.shift_params_changed)
                .setMessage(R.string.which_shift_to_apply_changes)
                .setPositiveButton(R.string.all_shifts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.editAllShifts();
                        }
                    }
                })
                .setNegativeButton(R.string.selected_only, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.editOnlyOneShift();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}

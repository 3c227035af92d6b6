/*
 * Shows a spinning progress dialog that the user cannot cancel. setProgress may be called before
 * or after the dialog exists, because the text is kept in message and read when onCreateDialog
 * builds the dialog.
 */
package com.velrara.shiftschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * An indeterminate, non-cancelable progress dialog whose message can be updated.
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Last text given to setProgress; null means the default please-wait string.
	 */
	private String message;

	public ProgressDialogFragment() {
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(message != null ? message : getString(R.string.please_wait));
		return dialog;
	}

	public void setProgress(String text) {
		message = text;
		Dialog dialog = getDialog();
		// Before the dialog is created getDialog returns null, so only the stored message changes.
		if (dialog instanceof ProgressDialog) {
			((ProgressDialog) dialog).setMessage(text);
		}
	}
}

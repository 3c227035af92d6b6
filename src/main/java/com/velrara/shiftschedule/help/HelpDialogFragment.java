package com.velrara.shiftschedule.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velrara.shiftschedule.R;

public class HelpDialogFragment extends DialogFragment {
	public static HelpDialogFragment newInstance(int messageId) {
		HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putInt("help_id", messageId);
        fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The flag is not saved in the bundle, so it resets to false when the fragment is recreated.
	 */
	private boolean shown = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int messageId = getArguments().getInt("help_id");
		LayoutInflater inflater = getActivity().getLayoutInflater();
        View inner = inflater.inflate(R.layout.help_dialog_view, null);
        final CheckBox iKnowCb = (CheckBox)inner.findViewById(R.id.i_know);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.help)
				.setView(inner)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK with the box unchecked leaves any stored flag as it is;
						// nothing is cleared.
						if(iKnowCb.isChecked()) {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor edit = preferences.edit();
							edit.putBoolean("help" + messageId, true);
							// commit writes synchronously, before onClick returns.
							edit.commit();
						}						
					}
				})
				.setMessage(messageId).create();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		if(shown) {
			return;
		}
		super.show(manager, tag);
		shown = true;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The flag is reset before calling super, so a later show works again.
		shown = false;
		super.onDismiss(dialog);
	}
}

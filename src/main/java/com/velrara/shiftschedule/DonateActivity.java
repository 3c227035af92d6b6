/*
 * Shows a contact screen. Three of its buttons open an email chooser, for a translation offer, a
 * feature suggestion or a problem report, and a fourth opens the app's store details page. The
 * three mail actions differ only in subject suffix, body and chooser title, and all of them go
 * through sendEmail. copyToClipboard is not registered in this code; it takes the clicked view and
 * copies the text of the view paired with that button.
 */
package com.velrara.shiftschedule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class DonateActivity extends SherlockActivity {

	private static final String TAG = "DonateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme must be set before super.onCreate so that the layout inflated by
		// setContentView uses it.
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation);

		findViewById(R.id.translate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						translate();
					}
				});

		findViewById(R.id.suggest_feature).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						suggest();
					}
				});

		findViewById(R.id.report_a_problem).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reportProblem();
					}
				});

		findViewById(R.id.rate_on_google_play).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rateOnGooglePlay();
					}
				});
	}

	protected void reportProblem() {
		// The subject is the app name plus a fixed suffix, giving "<app name>: problem".
		String subject = getString(R.string.app_name) + ": problem";
		String text = "";
		String header = getString(R.string.report_a_problem);
		sendEmail(subject, text, header);
	}

	protected void rateOnGooglePlay() {
		// The market scheme needs a store app to handle it; when none is installed, the
		// ActivityNotFoundException is logged and the tap has no other effect.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No activity to handle market intent", e);
		}
	}

	protected void suggest() {
		String subject = getString(R.string.app_name) + ": suggestion";
		String text = "";
		String header = getString(R.string.suggest_feature);
		sendEmail(subject, text, header);
	}

	protected void translate() {
		String subject = getString(R.string.app_name) + ": translate";
		String text = "I want to translate Shift Schedule, send me translation file please.";
		String header = getString(R.string.translate);
		sendEmail(subject, text, header);
	}

	private void sendEmail(String subject, String text, String choozer_header) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of recipients; here it holds the single address from
		// resources.
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getString(R.string.email) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lets the user pick a mail app and shows choozer_header as its title.
		startActivity(Intent.createChooser(emailIntent, choozer_header));
	}

	@SuppressWarnings("deprecation")
	public void copyToClipboard(View v) {
		Log.d(TAG, "copyToClipboard");

		TextView tv = null;
		// Uses the older android.text.ClipboardManager, which is why deprecation warnings are
		// suppressed.
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		int tv_id = 0;

		// Maps each of the four buttons to its text view; any other id leaves tv_id at 0, so
		// nothing is looked up or copied.
		switch (v.getId()) {
		case R.id.button1:
			tv_id = R.id.r;
			break;
		case R.id.button2:
			tv_id = R.id.u;
			break;
		case R.id.button3:
			tv_id = R.id.z;
			break;
		case R.id.button4:
			tv_id = R.id.y;
			break;
		}

		if (tv_id != 0) tv = (TextView)findViewById(tv_id);
		if (tv != null) cm.setText(tv.getText());
		
		Toast toast = Toast.makeText(this, getString(R.string.account_number_copied),
				Toast.LENGTH_SHORT);
		toast.show();
	}

}

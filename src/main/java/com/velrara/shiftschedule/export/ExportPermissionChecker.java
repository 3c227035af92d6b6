/*
 * Decides whether calendar export is allowed. It is always allowed when the donation check passes.
 * Otherwise it is allowed while the trial period has not ended, or while the stored attempt count
 * is at most five.
 */
package com.velrara.shiftschedule.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrara.shiftschedule.MyUtils;
import com.velrara.shiftschedule.help.AnotherHelpDialog;

public class ExportPermissionChecker {

	private final Context context;

	public ExportPermissionChecker(Context context) {
		this.context = context;
	}

	public boolean isCalendarExportAllowed() {
		return isDonationInstalled() ? true : isTrialModeAllowed("calendar_attempts");
	}

	private boolean isDonationInstalled() {
		return MyUtils.dntInstalled(context);
	}

	private boolean isTrialModeAllowed(String what) {
		int days = AnotherHelpDialog.daysToTrialPeriodEnd(context);
		Log.d("ExportPermissionChecker", "days: " + days);
		// A result of days >= 0 means the trial is still running; after that, 5 recorded attempts
		// still pass and 6 fail.
		return days >= 0 || getExportAttempts(what) <= 5;
	}

	private int getExportAttempts(String what) {
		// Mode 0 is MODE_PRIVATE; the counter is only read here and defaults to 0 when it is
		// absent.
		SharedPreferences prefs = context.getSharedPreferences("export_preferences", 0);
		int attempts = prefs.getInt(what, 0);
		Log.d("ExportPermissionChecker", "attempts: " + attempts);
		return attempts;
	}

}

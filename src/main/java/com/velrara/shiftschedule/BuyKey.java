/*
 * Opens the store listing of the package in KEY_PACKAGE. buy first tries the market: scheme, and
 * falls back to the Play Store web address when no activity handles that scheme. storeIntent
 * builds the view intent for either address.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Leads the user to the store page of the pro key (donation) app. Makes no key.
 */
public abstract class BuyKey {

	private static final String KEY_PACKAGE = "com.velrara.shiftscheduledonation";

	public static void buy(Context ctx) {
		try {
			ctx.startActivity(storeIntent(ctx, "market://details?id=" + KEY_PACKAGE));
		} catch (ActivityNotFoundException e) {
			ctx.startActivity(storeIntent(ctx, "https://play.google.com/store/apps/details?id=" + KEY_PACKAGE));
		}
	}

	private static Intent storeIntent(Context ctx, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Starting an activity from a context that is not an Activity, such as a service or the
		// application context, needs FLAG_ACTIVITY_NEW_TASK.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}

/*
 * Runs a 20-day trial counted from a first-run time kept in default shared preferences, and shows
 * the dialogs around it. daysToTrialPeriodEnd records that time on its first call.
 * isNonPeriodicAllowed uses its result to allow or refuse, and on refusal sets the static wait
 * that the Cancel button of showWaitDialog later passes to a Timeout task. A second path,
 * showDonateDialogIfRequired, counts days since first run through getMsFromFirstTimeRunning and
 * stores the day of the next reminder. All state is static or in preferences, so callers use the
 * static methods and need no instance of this fragment.
 */
package com.velrara.shiftschedule.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.velrara.shiftschedule.MyUtils;
import com.velrara.shiftschedule.ProgressDialogFragment;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every method here is static; each takes the Context or Activity it should work with.
 */
public class AnotherHelpDialog extends DialogFragment {

    /**
     * Current time and stored first-run time, both in milliseconds, as read by the latest
     * daysToTrialPeriodEnd call.
     */
    private static long sCalendarMs;
    private static long sPrefMs;
    /**
     * Seconds the Cancel countdown lasts, from 0 to 10; set only when isNonPeriodicAllowed
     * refuses, and kept until the next refusal.
     */
    private static int sWaitTimeout;

    /**
     * Allows when MyUtils.dntInstalled returns true or the trial still has days left; day 0 still
     * counts as allowed.
     */
    public static boolean isNonPeriodicAllowed(Context c)
    {
        boolean allow = false;
        if (MyUtils.dntInstalled(c))
            allow = true;
        else
        {
            int days = daysToTrialPeriodEnd(c);
            if (days >= 0)
                allow = true;
            else
            {
                // The wait grows by one second for each full 10 days past the end: days -35 gives
                // 3, days -9 gives 0, and days -150 gives 15, which is capped to 10 below.
                sWaitTimeout = (-days) / 10;
                if (sWaitTimeout > 10)
                    sWaitTimeout = 10;
            }
        }
        
        return(allow);
    }

    /**
     * Cancel starts a countdown of sWaitTimeout seconds. If isNonPeriodicAllowed never refused,
     * the field is still 0 and no wait happens. The Activity must be a FragmentActivity,
     * because Timeout casts to it.
     */
    public static void showWaitDialog(final Activity c)
    {
        // Both buttons close the dialog; Positive opens the store page named in the market URI.
        Dialog dialog = new AlertDialog.Builder(c)
                .setTitle(R.string.shpls_try_to_fing_donate_version)
                .setMessage(R.string.we_are_trying_to_find_donate_version)
                .setPositiveButton(R.string.txt_try_to_find, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.velrara.shiftscheduledonate")));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each Cancel starts a new task, which reads sWaitTimeout as it stands at
                        // the moment of the click.
                        new Timeout(c).execute(sWaitTimeout);
                    }
                }).create();

        // Taps outside the dialog are ignored; a button or a back press closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Uses the same store link as showWaitDialog, but here Cancel only closes the dialog and
     * starts no countdown.
     */
    public static void showDontAllowDialog(final Activity c)
    {
        Dialog dialog = new AlertDialog.Builder(c)
                .setTitle(R.string.trial_period_has_been_expired)
                .setMessage(R.string.please_buy)
                .setPositiveButton(R.string.txt_try_to_find, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.velrara.shiftscheduledonate")));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the whole days left in the trial, negative once it is over, and writes the first-run
     * time on the first call.
     */
    public static int daysToTrialPeriodEnd(Context c)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        Calendar gc = GregorianCalendar.getInstance();
        sCalendarMs = gc.getTimeInMillis();
        // When the key is absent the default is now, which the test below treats like a future
        // value.
        sPrefMs = pref.getLong("firts_time_running", sCalendarMs);
        // A stored time equal to or later than now, whether just defaulted or left by a clock set
        // back, is reset to now, so the result never exceeds 20.
        if (sPrefMs >= sCalendarMs)
        {
            pref.edit().putLong("firts_time_running", sCalendarMs).commit();
            sPrefMs = sCalendarMs;
        }
        // trial period lasts 20 days
        int days = (int)((sPrefMs + 1728000000L - sCalendarMs) / (1000L * 60 * 60 * 24l));
        // 1728000000 ms is 20 × 86400000, and the division truncates toward zero: 5.5 days after
        // first run gives 14, and 25.5 days after gives -5 rather than -6.
        return(days);
    }

    /**
     * Whole days since first run, truncated, so 61.9 days gives 61.
     */
    public static int daysFromFirstTimeRunning(Context c)
    {
        long ms = getMsFromFirstTimeRunning(c);
        int days = (int)((System.currentTimeMillis() - ms) / (1000L * 60 * 60 * 24l));
        return(days);
    }

    /**
     * Uses the same reset rule and the same key as daysToTrialPeriodEnd, but reads
     * System.currentTimeMillis and leaves the static fields alone.
     */
    public static long getMsFromFirstTimeRunning(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        long now = System.currentTimeMillis();
        long firstRunning = pref.getLong("firts_time_running", now);
        if (firstRunning >= now)
        {
            pref.edit().putLong("firts_time_running", now).commit();
            firstRunning = now;
        }
        return firstRunning;
    }

    /**
     * Once the days since first run pass a stored threshold that starts at 60, shows the dialog
     * and moves the threshold 20 days past today: first shown on day 61, next after day 81. Does
     * nothing when MyUtils.dntInstalled returns true.
     */
    public static void showDonateDialogIfRequired(Context c) {
        if (!MyUtils.dntInstalled(c))
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            int days = daysFromFirstTimeRunning(c);
            String key = "donate_dialog_must_be_shown";
            int daysWhenDialogMustBeShown = pref.getInt(key, 60);
            Log.d("AnotherHelpDialog", "daysWhenDialogMustBeShown: "+daysWhenDialogMustBeShown);
            Log.d("AnotherHelpDialog", "days: "+days);
            if (days > daysWhenDialogMustBeShown)
            {
                // The threshold is saved before the dialog is shown, so a repeat call on the same
                // day does not show it again.
                pref.edit().putInt(key, days + 20).commit();
                showDonateDialog(c, days);
            }
        }
    }

    /**
     * The message is the first text, the day count and the second text, joined by single spaces.
     */
    private static void showDonateDialog(final Context c, int days)
    {
        StringBuilder buf = new StringBuilder();
        buf.append(c.getString(R.string.dialog_donate_text_first)).append(" ")
            .append(days).append(" ")
           .append(c.getString(R.string.dialog_donate_text_second));

        Dialog dialog = new AlertDialog.Builder(c)
                .setTitle(R.string.dialog_donate_title)
                .setMessage(buf.toString())
                .setPositiveButton(R.string.dialog_donate_to_paid_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.velrara.shiftscheduledonate")));
                    }
                })
                .setNegativeButton(R.string.dialog_donate_other_methods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is passed as intent data to WebHelpActivity, an explicit in-app
                        // target.
                        String url = "http://donate-site.example/donate";
                        Uri uri = Uri.parse(url);
                        Intent i = new Intent(c, WebHelpActivity.class);
                        i.setData(uri);
                        c.startActivity(i);
                    }
                }
                ).create();
        dialog.show();
    }

	/**
	 * Blocks for params[0] seconds while a progress dialog tagged WAIT_TOUT counts down. The
	 * context must be a FragmentActivity.
	 */
	private static class Timeout extends ShowExceptionByActivityTask<Integer, String, Void> {

		public Timeout(Context context) {
            super(context);
		}

        @Override
		protected void onPreExecute()
		{
			// The tag WAIT_TOUT is how onProgressUpdate and onPostExecute find this dialog again.
			ProgressDialogFragment pd = new ProgressDialogFragment();
			pd.show(((FragmentActivity)getContext()).getSupportFragmentManager(),
                    "WAIT_TOUT");
		}
		@Override
		protected Void doInBackground(Integer... params) {
			// Publishes one message per second counting down: a params[0] of 3 yields Wait 3, Wait
			// 2, Wait 1 sec..., and 0 returns at once.
			int tout = params[0];
			for (int i = 0; i < tout; i++)
			{
				try {
					publishProgress("Wait " + (tout - i) + " sec...");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop goes on to the next second.
					e.printStackTrace();
				}
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void param)
		{
			ProgressDialogFragment progressDialog = (ProgressDialogFragment)
                    ((FragmentActivity)getContext()).getSupportFragmentManager()
                            .findFragmentByTag("WAIT_TOUT");
			// Null-checked because no fragment may be registered under the tag.
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment)
                    ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag("WAIT_TOUT");
			if (progressDialog != null)
				progressDialog.setProgress(values[0]);
		}
	}
}

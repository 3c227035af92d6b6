/*
 * Offers either turning on ads in the main screen or buying a key, at most once per 10 days and
 * only after the trial has been over for 10 or more days. showIfNecessary asks
 * checkDialogNecessary, then shows the fragment and stamps time_dialog_was_shown. The check
 * compares that stamp with the current time.
 */
package com.velrara.shiftschedule.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrara.shiftschedule.BuyKey;
import com.velrara.shiftschedule.MyUtils;
import com.velrara.shiftschedule.R;

public class BuyKeyDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.buy_key_dialog, null);

        // no_show_ads saves show_ad_in_main_screen as true, together with the time it was set,
        // then closes the dialog.
        View b = v.findViewById(R.id.no_show_ads);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("show_ad_in_main_screen", true);
                editor.putLong("time_ad_was_enabled", System.currentTimeMillis());
                editor.commit();
                dismiss();
            }
        });
        // BuyKey.buy gets the host activity, and the dialog closes once that call returns.
        b = v.findViewById(R.id.btn_buy_now);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyKey.buy(getActivity());
                dismiss();
            }
        });

        return v;
    }
    /**
     * The Context must be a SherlockFragmentActivity because of the cast below.
     */
    public static void showIfNecessary(Context c) {
        if (checkDialogNecessary(c)) {
            final BuyKeyDialog dialog = new BuyKeyDialog();
            FragmentManager fm = ((SherlockFragmentActivity)c).getSupportFragmentManager();
            dialog.show(fm, "buy_key_dialog");

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            putCurrentTimeToPreferences(pref);
        }
    }

    public static void putCurrentTimeToPreferences(SharedPreferences pref) {
        pref.edit().putLong("time_dialog_was_shown", System.currentTimeMillis()).commit();
    }

    private static boolean checkDialogNecessary(Context c) {
        boolean result = false;
        if (!MyUtils.dntInstalled(c)) {
            // Negated, this is the number of days since the trial ended; 10 or more means at least
            // 30 days have passed since first run.
            int days = - AnotherHelpDialog.daysToTrialPeriodEnd(c);
            if (days >= 10) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
                // If preference doesn't exist - set it to current time
                if (!pref.contains("time_dialog_was_shown")) {
                    // Starting the stamp at now means the first check to get this far computes 0
                    // days and returns false, which holds back the first dialog for another 10
                    // days.
                    putCurrentTimeToPreferences(pref);
                }
                long now = System.currentTimeMillis();
                long lastRunning = pref.getLong("time_dialog_was_shown", now);

                int daysAfterLastRunning =
                        (int) ((now - lastRunning) / (1000L * 60 * 60 * 24l));
                // check for negative difference
                if (daysAfterLastRunning < 0) daysAfterLastRunning = -daysAfterLastRunning;
                // Example: a dialog last shown 12.7 days ago gives 12, so it is due again; 9.9
                // days gives 9, so it is not.
                if (daysAfterLastRunning >= 10) {
                    result = true;
                }
            }
        }
        return result;
    }
}

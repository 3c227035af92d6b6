// Stand-in for sheetrock.panda.changelog.ChangeLog (a one-file library, never on Maven): firstRun() tells whether
// the app's versionName differs from the one last seen (kept in the default SharedPreferences, as the original);
// getLogDialog() shows res/raw/changelog as plain text when the app has that resource.
package sheetrock.panda.changelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.util.Scanner;

public class ChangeLog {

    private static final String VERSION_KEY = "PREFS_VERSION_KEY";

    private final Context context;
    private final String lastVersion;
    private String thisVersion;

    public ChangeLog(Context context) {
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        lastVersion = sp.getString(VERSION_KEY, "");
        try {
            thisVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            thisVersion = "?";
        }
        sp.edit().putString(VERSION_KEY, thisVersion).apply();
    }

    public boolean firstRun() {
        return !lastVersion.equals(thisVersion);
    }

    public AlertDialog getLogDialog() {
        String text = "";
        int id = context.getResources().getIdentifier("changelog", "raw", context.getPackageName());
        if (id != 0) {
            try (InputStream in = context.getResources().openRawResource(id); Scanner s = new Scanner(in, "UTF-8")) {
                text = s.useDelimiter("\\A").hasNext() ? s.next() : "";
            } catch (java.io.IOException e) {
                text = "";
            }
        }
        return new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

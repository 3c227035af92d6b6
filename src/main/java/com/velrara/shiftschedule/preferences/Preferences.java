/*
 * Keeps the app's display settings as static fields, one global copy loaded from the default
 * SharedPreferences. updatePreferences reloads every setting field from storage and supplies a
 * default for each missing key. Until it has run, the fields hold only their initializers, for
 * example -1 ids and a null indMode. commitAll writes back just the indication mode, the three
 * text sizes and the last opened schedule and team ids.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrara.shiftschedulelib.IndicationMode;

public abstract class Preferences {
    public static IndicationMode indMode;
    public static boolean prefStartWeekFromSunday;
    public static boolean prefSeparateInactiveMonth;
    public static boolean prefShowShiftTime;
    public static boolean prefShowPaymentDays;
    public static boolean prefDontationInstalled;
    public static int prefShiftDecorMode;
    public static int prefIndMode;

    public static int prefcUnactiveweekend;
    public static int prefcUnactivemonth;
    public static int prefcActiveweekend;
    public static int prefcActivemonth;
    public static int prefcToday;
    public static int prefcPayday;

    /**
     * -1 stands for nothing opened yet. It is also the fallback when the key is absent.
     */
    public static long prefLastOpenedTeamId = -1;
    public static long prefLastOpenedScheduleId = -1;
    public static long holidayCalendarId = -1;
    public static boolean showHoliday;

    /**
     * These initial sizes also serve as defaults, because updatePreferences passes the current
     * value as its fallback.
     */
    public static float prefTextSizeMain = 18f;
    public static float prefTextSizePayment = 16f;
    public static float prefTextSizeIndicator = 14f;

    /**
     * Preference keys for the six colour settings read in updatePreferences.
     */
    public static String C_ACTIVE_WEEKEND = "c_active_weekend";
    public static String C_UNACTIVE_WEEKEND = "c_unactive_weekend";
    public static String C_ACTIVE_MONTH = "c_active_month";
    public static String C_UNACTIVE_MONTH = "c_inactive_month";
    public static String C_TODAY = "c_today";
    public static String C_PAY_DAY = "c_pay_day";

    public static void updatePreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefcUnactiveweekend = preferences.getInt(C_UNACTIVE_WEEKEND, 0xffaa0000);
        prefcUnactivemonth = preferences.getInt(C_UNACTIVE_MONTH, 0x88888888);

        final boolean light_theme = preferences.getBoolean("light_theme", false);
        // This is the only colour whose default depends on light_theme.
        prefcActivemonth = preferences.getInt(C_ACTIVE_MONTH, light_theme ? 0xff000000 : 0xffffffff);
        prefcActiveweekend = preferences.getInt(C_ACTIVE_WEEKEND, 0xff660000);
        prefcToday = preferences.getInt(C_TODAY, 0xffff0000);
        prefcPayday = preferences.getInt(C_PAY_DAY, 0xff00ff00);

        // shift_decor is stored as a String and parsed, so a missing key gives 2.
        prefShiftDecorMode = Integer.parseInt(preferences.getString("shift_decor", "2"));
        prefShowPaymentDays = preferences.getBoolean("show_payment_days", false);
        prefStartWeekFromSunday = preferences.getBoolean("start_week_from_sunday", false);
        Log.d("Preferences", "prefStartWeekFromSunday: " + prefStartWeekFromSunday);
        prefSeparateInactiveMonth = preferences.getBoolean("separate_inactive_month", true);
        prefShowShiftTime = preferences.getBoolean("show_shift_time", false);
        // The same ind_mode key feeds both the raw int here and the enum built by fromInt below.
        prefIndMode = preferences.getInt("ind_mode", 0);
        // Inverted: the field is true only when show_donate_menu is stored as false, and an absent
        // key gives false.
        prefDontationInstalled = !preferences.getBoolean("show_donate_menu", true);

        // The current value is the fallback, so a missing key keeps the last loaded or initial
        // size.
        prefTextSizeMain = preferences.getFloat("text_size_main", prefTextSizeMain);
        prefTextSizePayment = preferences.getFloat("text_size_payment_mark", prefTextSizePayment);
        prefTextSizeIndicator = preferences.getFloat("text_size_indicator", prefTextSizeIndicator);

        prefLastOpenedScheduleId = preferences.getLong("last_opened_schedule_id", prefLastOpenedScheduleId);
        prefLastOpenedTeamId = preferences.getLong("last_opened_team_id", prefLastOpenedTeamId);

        indMode = IndicationMode.fromInt(preferences.getInt("ind_mode", 0));
        holidayCalendarId = preferences.getLong("holidays_calendar", holidayCalendarId);

        // showHoliday is false until a stored value is loaded.
        showHoliday = preferences.getBoolean("show_holidays", showHoliday);
    }

    public static void commitAll(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // indMode must be non-null here, which means updatePreferences has to run before
        // commitAll.
        editor.putInt("ind_mode", indMode.asInt());
        editor.putFloat("text_size_main", prefTextSizeMain);
        editor.putFloat("text_size_payment_mark", prefTextSizePayment);
        editor.putFloat("text_size_indicator", prefTextSizeIndicator);
        editor.putLong("last_opened_schedule_id", prefLastOpenedScheduleId);
        editor.putLong("last_opened_team_id", prefLastOpenedTeamId);

        // Unlike apply, commit writes synchronously and returns a success flag, which is ignored
        // here.
        editor.commit();
    }
}

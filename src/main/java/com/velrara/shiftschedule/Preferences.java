/*
 * Keeps the app's settings as static fields that mirror the default SharedPreferences, together
 * with the key names, option codes and default values other classes use. updatePreferences must
 * run before the fields are read, since most start at Java defaults; it loads every cached field
 * from storage, substituting defaults for absent keys. commitAll writes back only the schedule
 * file, brigade name, indicator mode and three text sizes, so changes to the other fields stay in
 * memory and are replaced by the next updatePreferences.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
	private static final String TAG = "Preferences";
	
    public static final String LANG = "lang";
    
	/**
	 * Key whose stored value is a decimal string, parsed into one of the SHIFT_DECOR_* codes
	 * below.
	 */
	public static final String SHIFT_DECOR = "shift_decor";
	public static final int SHIFT_DECOR_NONE = 0;
	public static final int SHIFT_DECOR_CLASSIC = 1;
	public static final int SHIFT_DECOR_SOLID = 2;
	public static final int SHIFT_DECOR_GRADIENT = 3;
	public static final int SHIFT_DECOR_GRADIENT_2 = 4;
	public static final int SHIFT_DECOR_WORK_ORG_STYLE = 5;
    
	/**
	 * Keys for the calendar colors; each is read as an int with the matching C_DEF_* value as
	 * default, where C_UNACTIVE_WEEKEND pairs with C_DEF_INACTIVE_WEEKEND.
	 */
	public static String C_UNACTIVE_WEEKEND = "c_unactive_weekend";
	public static String C_UNACTIVE_MONTH = "c_inactive_month";
	public static String C_ACTIVE_MONTH = "c_active_month";
	public static String C_ACTIVE_WEEKEND = "c_active_weekend";
	public static String C_TODAY = "c_today";
	public static String C_PAY_DAY = "c_pay_day";
    
	/**
	 * Default colors as Android color ints, in the same form the color keys above store.
	 */
	public static final int C_DEF_TODAY = 0xffff6600;
    public static final int C_DEF_UNACTIVE_MONTH = 0x88888888;
    public static final int C_DEF_ACTIVE_MONTH = 0xff000000;
    public static final int C_DEF_ACTIVE_WEEKEND = 0xff660000;
    public static final int C_DEF_INACTIVE_WEEKEND = 0xffaa0000;
    public static final int C_DEF_PAY_DAY = 0xff00ff00;

	/**
	 * The stored flag says whether to show the donate menu; updatePreferences inverts it into
	 * prefDontationInstalled, so an absent key (default true) yields false.
	 */
	public static final String DONATION_NOT_INSTALLED = "show_donate_menu";

	public static final boolean DEF_START_WEEK_FROM_SUNDAY = false;
	
	public static final String CURR_BRIGADE_NAME = "curr_brigade_name";
	public static final String WIDGET_LIST_OF_BRIGADES = "widget_list_of_brigades";
	public static final String LIST_OF_SCHEDULES = "list_of_schedules"; 
	public static final String WIDGET_LIST_OF_SCHEULES = "widget_list_of_schedules";
	public static final String SHOW_PAYMENT_DAYS = "show_payment_days";
	public static final String START_WEEK_FROM_SUNDAY = "start_week_from_sunday";
	public static final String SEPARATE_INACTIVE_MONTH = "separate_inactive_month";
	public static final String SHOW_SHIFT_TIME = "show_shift_time";
	public static final String TEXT_SIZE_MAIN = "text_size_main"; // float
	public static final String TEXT_SIZE_PAYMENT_MARK = "text_size_payment_mark"; // float
	public static final String TEXT_SIZE_INDICATOR = "text_size_indicator"; // float
	public static final String ANIMATION = "animation";
	public static final String INSTALL_TIME = "install_time";
	public static final String LONG_CLICK_ACTION = "long_click_action";
	
	/**
	 * Key for an int in the IND_MODE_* range; it is read with getInt and written with putInt.
	 */
	public static final String IND_MODE = "ind_mode";
	public static final int IND_MODE_NONE = 0;
	public static final int IND_MODE_START_TIME = 1;
	public static final int IND_MODE_ALARM_TIME = 2;
	public static final int IND_MODE_SHIFT_SYMBOL = 3;
	public static final int IND_MODE_WORKING_TEAMS = 4;
	public static final int IND_MODE_WORKING_TEAMS_ABC = 5;


	public static final int SNOOZE_TIME_DEFAULT_VALUE = 5;
	public static final int SNOOZE_ALARMS_MAX_COUNT_DEFAULT_VALUE = 5;
	
	public static final String ALARM_ENABLE = "alarm_enabled";
	public static final String ALARM_LIST_OF_SCHEDULES = "alarm_list_of_schedules";
	public static final String ALARM_LIST_OF_BRIGADES = "alarm_list_of_brigades";
	public static final String ALARM_RINGTONE = "alarm_ringtone";
	public static final String VOLUME_LEVEL = "volume_level";
	public static final String SMOOTH_VOLUME_INCREASING = "smooth_volume_increasing";
	public static final String ALARM_SCREEN_APPEARANCE = "alarm_screen_appearance";
	public static final String USE_INTERNAL_ALARM = "use_internal_alarm";
	public static final String LIGHT_THEME = "light_theme";	
	public static final String SNOOZE_TIME = "snooze_time";
	public static final String SNOOZE_ALARMS_MAX_COUNT = "snooze_alarms_max_count";
	public static final String DO_NOT_CLEAN_NOTIFICATION = "do_not_clean_notification";
		
	/**
	 * Intent action strings, qualified by the package name so they don't collide with other apps'
	 * actions.
	 */
	public static final String SNOOZE_ALARM_ACTION = "com.velrara.shiftschedule.SNOOZE_ALARM_ACTION";
	public static final String SET_NEXT_ALARM_ACTION = "com.velrara.shiftschedule.SET_NEXT_ALARM_ACTION";
	public static final String DISABLE_SNOOZE_ALARM_ACTION = "com.velrara.shiftschedule.DISABLE_SNOOZE_ALARM_ACTION";
	
	public static final int MAX_VOLUME_LEVEL = 10;
	
	/**
	 * In-memory copies filled by updatePreferences; the initializers only matter until that first
	 * call.
	 */
	public static String prefScheduleFileName = "";
	public static String prefBrigadeName = "";
	public static boolean prefStartWeekFromSunday;
	public static boolean prefSeparateInactiveMonth;
	
	/**
	 * These initial widget values equal the fallback defaults below.
	 */
	public static String prefWidgetScheduleFileName = "AMKR_090.xml";
	public static String prefWidgetBrigadeName = "Бр.I";

	private static final String DEFAULT_FILENAME = "AMKR_090.xml";
	private static final String DEFAULT_BRIGADE_NAME = "Бр.I";

	public static int prefShiftDecorMode;
	
	public static int prefcUnactiveweekend; //unactive_weekend
	public static int prefcUnactivemonth;
	public static int prefcActivemonth;
	public static int prefcActiveweekend;
	public static int prefcToday;
	public static int prefcPayday;
	public static boolean prefDontationInstalled = false;
	public static boolean prefShowPaymentDays;
	public static boolean prefShowShiftTime;
	public static int prefIndMode;
	
	
	/**
	 * -1 stays until a size is stored, because updatePreferences passes each field's current value
	 * as the default.
	 */
	public static float prefTextSizeMain = -1.0f;
	public static float prefTextSizePayment = -1.0f;
	public static float prefTextSizeIndicator = -1.0f;

	
	public static void updatePreferences(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Widget schedule and brigade fall back to the just-read main ones, so they follow the
		// main selection until set separately: with only LIST_OF_SCHEDULES stored,
		// prefWidgetScheduleFileName gets that same file name.
		prefScheduleFileName = pref.getString(LIST_OF_SCHEDULES, DEFAULT_FILENAME);
		prefBrigadeName = pref.getString(CURR_BRIGADE_NAME, DEFAULT_BRIGADE_NAME);
		prefWidgetScheduleFileName = pref.getString(WIDGET_LIST_OF_SCHEULES, prefScheduleFileName);
		prefWidgetBrigadeName = pref.getString(WIDGET_LIST_OF_BRIGADES, prefBrigadeName);

		prefcUnactiveweekend = pref.getInt(C_UNACTIVE_WEEKEND, C_DEF_INACTIVE_WEEKEND);
		prefcUnactivemonth = pref.getInt(C_UNACTIVE_MONTH, C_DEF_UNACTIVE_MONTH);
		prefcActivemonth = pref.getInt(C_ACTIVE_MONTH, C_DEF_ACTIVE_MONTH);
		prefcActiveweekend = pref.getInt(C_ACTIVE_WEEKEND, C_DEF_ACTIVE_WEEKEND);
		prefcToday = pref.getInt(C_TODAY, C_DEF_TODAY);
		prefcPayday = pref.getInt(C_PAY_DAY, C_DEF_PAY_DAY);

		// Stored as a string, so it must be parsed; absent means 3 (SHIFT_DECOR_GRADIENT), and a
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		prefShiftDecorMode = Integer.parseInt(pref.getString("shift_decor","3"));
		prefShowPaymentDays = pref.getBoolean(SHOW_PAYMENT_DAYS, false);
		prefStartWeekFromSunday = pref.getBoolean(START_WEEK_FROM_SUNDAY, DEF_START_WEEK_FROM_SUNDAY);
		prefSeparateInactiveMonth = pref.getBoolean(SEPARATE_INACTIVE_MONTH, true);
		prefShowShiftTime = pref.getBoolean(SHOW_SHIFT_TIME, false);
		prefIndMode = pref.getInt("ind_mode", 0);
		prefDontationInstalled = !pref.getBoolean(DONATION_NOT_INSTALLED, true);

		// Using the field itself as the default keeps a previously loaded size if the key is later
		// removed, and -1 before any load.
		prefTextSizeMain = pref.getFloat(TEXT_SIZE_MAIN, prefTextSizeMain);
		prefTextSizePayment = pref.getFloat(TEXT_SIZE_PAYMENT_MARK, prefTextSizePayment);
		prefTextSizeIndicator = pref.getFloat(TEXT_SIZE_INDICATOR, prefTextSizeIndicator);
	}
	
	public static void commitAll(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// All puts are batched into one editor and saved together by commit, which writes
		// synchronously.
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString(LIST_OF_SCHEDULES, prefScheduleFileName);
		editor.putString(CURR_BRIGADE_NAME, prefBrigadeName);
		editor.putInt(IND_MODE, prefIndMode);
		editor.putFloat(TEXT_SIZE_MAIN, prefTextSizeMain);
		editor.putFloat(TEXT_SIZE_PAYMENT_MARK, prefTextSizePayment);
		editor.putFloat(TEXT_SIZE_INDICATOR, prefTextSizeIndicator);
		
		editor.commit();
	}

}

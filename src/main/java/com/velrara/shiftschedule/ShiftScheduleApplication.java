/*
 * Sets up the whole app at startup. It picks the UI language, applies it to the default locale and
 * resources, and fills the ShiftType and PaymentDay.RepeatMode enums with localized names and
 * colors. onConfigurationChanged reapplies the language chosen in onCreate and then rebuilds the
 * enum names, so that language is kept after a configuration change. onCreate also creates the
 * alarm notification channel on Oreo and later, installs a global RxJava error handler, schedules
 * the next alarm and starts the promo helper.
 */
package com.velrara.shiftschedule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;
import com.velrara.shiftschedule.ext.SystemKt;
import com.velrara.shiftschedule.mainpage.ScheduleRestorer;
import com.velrara.shiftschedule.promo.PromoUtils;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Shift;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProvider;
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProviderFactory;
import pro.lanrorio.shiftschedule.promotion.storage.MoreAppsModule;

public class ShiftScheduleApplication extends MultiDexApplication implements MoreAppsProviderFactory {
	
	/**
	 * Maps each shift type to its string resource; initShiftTypeEnum builds params only for the
	 * types listed here.
	 */
	private static final Map<Shift.ShiftType, Integer> names;
	static {
		names = new HashMap<>();
		names.put(Shift.ShiftType.DAY_SHIFT, R.string.day_shift);
		names.put(Shift.ShiftType.NIGHT_SHIFT, R.string.night_shift);
		names.put(Shift.ShiftType.SWING_SHIFT, R.string.swing_shift);
		names.put(Shift.ShiftType.WEEKEND, R.string.weekend_shift);
		names.put(Shift.ShiftType.UNDEFINED_SHIFT, R.string.undefined_shift);
		names.put(Shift.ShiftType.DIURNAL_SHIFT, R.string.diurnal_shift);
		names.put(Shift.ShiftType.MORNIGN_SHIFT, R.string.morning_shift);
		names.put(Shift.ShiftType.USER_SHIFT_1, R.string.user_shift_1);
		names.put(Shift.ShiftType.USER_SHIFT_2, R.string.user_shift_2);
		names.put(Shift.ShiftType.USER_SHIFT_3, R.string.user_shift_3);
		names.put(Shift.ShiftType.VACATION, R.string.vacation);
		names.put(Shift.ShiftType.AFTER_NIGHT_SHIFT, R.string.after_night_shift);
		names.put(Shift.ShiftType.COMPENSATORY_HOLYDAY, R.string.compensatory_holyday);
		names.put(Shift.ShiftType.SICK_LIST, R.string.sick_list);
		names.put(Shift.ShiftType.TRAINING_SHIFT, R.string.shift_type_training);
	}
	private Locale locale;
	private String lang;

	@Override
	public void onCreate() {
        ScheduleRestorer restorer = new ScheduleRestorer(this);
	    super.onCreate();

        if (SystemKt.hasOreo()) {
            NotificationUtilsKt.createNotificationChannel(this, "play_alarm", "Play Alarm Notification", NotificationManager.IMPORTANCE_MAX);
        }

        RxJavaPlugins.setErrorHandler(throwable -> Log.e("RxJavaPlugins", "error", throwable));

        RxJavaPlugins.setErrorHandler(throwable -> Log.e("RxError","RxErrorHandler", throwable));

		final SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The value "default" means follow the device language if the app offers it, otherwise
		// English. Example: a device reporting "ua" becomes "uk", which is kept when "uk" appears
		// in entryvalues_lang.
		lang = shPref.getString("lang", "default"); 
		if (lang.equals("default")) {
			lang = Locale.getDefault().getLanguage().toLowerCase();
			if (lang.equals("ua")) {
				lang = "uk";
			}
			boolean defLangSupported = false;
			String [] langs = getResources().getStringArray(R.array.entryvalues_lang);
			for (String s: langs) {
				if (s.equals(lang)) {
					defLangSupported = true;
					break;
				} 
			}
			if (!defLangSupported) {
				lang = "en";
			}
		}
		// Locale.setDefault makes later locale-sensitive formatting use the same language that the
		// resources get through updateConfiguration.
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				null);

		// The enums are filled after the locale is applied, so getString returns text in the
		// chosen language.
		initShiftTypeEnum(getApplicationContext());

		initPaymentDayRepeatModeEnum();

        InitAlarm.Companion.sendNextAlarmBroadcast(this);

        PromoUtils.Companion.initPromoHelper(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Reuses the lang chosen in onCreate; the incoming config is replaced by a new one holding
		// just that locale.
		locale = new Locale(lang);
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				null);

		initShiftTypeEnum(getApplicationContext());

		initPaymentDayRepeatModeEnum();
	}

	/**
	 * Static and takes a Context, so it can run without this Application instance.
	 */
	public static void initShiftTypeEnum(Context context) {
		SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);

		Map<Shift.ShiftType, Shift.ShiftType.ShiftTypeParams> shiftTypesMap = new HashMap<>();

		for (Shift.ShiftType type: names.keySet()) {
			Shift.ShiftType.ShiftTypeParams params = new Shift.ShiftType.ShiftTypeParams();
			params.shiftTypeName = context.getString(names.get(type));
			// Each type's color comes from the preference "<TYPE>_color", for example
			// DAY_SHIFT_color, falling back to the type's built-in color.
			params.shiftColor = shPref.getInt(type.name() + "_color", type.getColor());
			shiftTypesMap.put(type, params);
		}

		// Hands the complete map to ShiftType in one call.
		Shift.ShiftType.init(shiftTypesMap);
	}

	private void initPaymentDayRepeatModeEnum() {
		PaymentDay.RepeatMode[] repeatModes = PaymentDay.RepeatMode.values();

		for (PaymentDay.RepeatMode repeatMode: repeatModes) {
			// Each mode matched by the switch gets its localized name from resources.
			switch (repeatMode) {
				case ONCE_PER_N_MONTH:
					repeatMode.setName(getString(R.string.once_per_some_months));
					break;
				case EVERY_N_DAYS:
					repeatMode.setName(getString(R.string.every_some_days));
					break;
				case NONE:
					repeatMode.setName(getString(R.string.repeat_mode_none));
					break;
			}
		}
	}

	@Override
	public MoreAppsProvider moreAppsProvider() {
		// Delegates to the shared MoreAppsModule singleton.
		return MoreAppsModule.INSTANCE.moreAppsProvider();
	}
}

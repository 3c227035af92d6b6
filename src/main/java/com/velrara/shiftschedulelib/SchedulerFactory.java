/*
 * Builds ready-made shift schedules and writes them into the app's schedule storage the first time
 * that storage holds no files. Each preset method builds a Scheduler the same way. It fills an
 * ordered list of Shift entries by calling createShifts block by block, then adds a LinkedHashSet
 * of Brigade teams from generateTeams, whose start dates are staggered from the current date.
 * prepareStorage calls 14 of these presets and saves each one as XML to a file from
 * Storage.generateFile. Team start dates are read from the calendar when the preset runs, so
 * seeded files carry the date of seeding.
 */
package com.velrara.shiftschedulelib;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.velrara.shiftschedulelib.Shift.ShiftType;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * The class has no fields and every method is static, so presets can be built independently and in
 * any order without shared state.
 */
public class SchedulerFactory {

	/**
	 * Returns true only when seeding ran to the end. It returns false when external media is
	 * unavailable, when the file listing is null, or when the listing already holds at least one
	 * file. Once files exist, a later call leaves them untouched.
	 */
	public static boolean prepareStorage(Context context, AssetManager am) {
		boolean ret = false;
		String package_name = context.getPackageName();
		// The package name is the key handed to every Storage helper below, so the directory
		// checked here and the listing read later are both derived from it.
		String data_path = Storage.buildStorageName(package_name);
		if (Storage.checkMediaAvailable()) {
			File schedule_dir = new File(data_path);
			// The directory is created only when missing, so that the listing taken next can find
			// an empty directory on first run.
			if (!schedule_dir.exists()) {
				Storage.createScheduleDirOnExternalStorage(schedule_dir);
			}
			String[] fnames = Storage.getScheduleFileNames(package_name);
			// A null listing is not treated as empty and skips seeding. A non-empty one means
			// schedules already exist, and seeding would otherwise add a second copy of every
			// preset.
			if ((fnames != null) && (fnames.length == 0)) {
				Log.d("prepareStorage", "prepare storage");
				//copy ready schedule
				String lang = Locale.getDefault().getLanguage();
				// getLanguage yields the lowercase language code, so only Russian or Ukrainian
				// locales get the two bundled asset files; every locale gets the generated presets
				// below.
				if (lang.equals("ru") || lang.equals("uk")){
					Storage.copyFileFromAssets("AMKR_090.xml", package_name, am);
					Storage.copyFileFromAssets("AMKR_170.xml", package_name, am);
				}
				//prepare default templates
				context.getResources();
				// Each of the blocks below repeats three steps: fetch a localized name, ask
				// Storage for a file built from that name, then build the preset under the same
				// name and save it. The name therefore serves both as the scheduler's name and as
				// the basis of its file.
				String name = context.getString(R.string.sch_type_three_shifts_four_teams);
				File file = Storage.generateFile(context, name);
				Scheduler scheduler = threeShitsFourTeams(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.sch_type_one_on_three_off);
				file = Storage.generateFile(context, name);
				scheduler = oneOnThreeOff(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.day_night_48);
				file = Storage.generateFile(context, name);
				scheduler = dayNight48(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.continental);
				file = Storage.generateFile(context, name);
				scheduler = continental(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.five_teams);
				file = Storage.generateFile(context, name);
				scheduler = fiveTeams(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.dupont);
				file = Storage.generateFile(context, name);
				scheduler = duPont(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule4444);
				file = Storage.generateFile(context, name);
				scheduler = schedule4444(context, name);
				scheduler.saveToXml(file);

				name = context.getString(R.string.schedule224);
				file = Storage.generateFile(context, name);
				scheduler = schedule224(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule_223_223_77);
				file = Storage.generateFile(context, name);
				scheduler = schedule22322377(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule7777);
				file = Storage.generateFile(context, name);
				scheduler = schedule7777(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.sch_type_two_on_two_off);
				file = Storage.generateFile(context, name);
				scheduler = schedule2_ON_2_OFF(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule554);
				file = Storage.generateFile(context, name);
				scheduler = schedule554(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule_3shifts_5teams);
				file = Storage.generateFile(context, name);
				scheduler = threeShitsFiveTeams(context, name);
				scheduler.saveToXml(file);
				
				name = context.getString(R.string.schedule2222);
				file = Storage.generateFile(context, name);
				scheduler = schedule2222(context, name);
				scheduler.saveToXml(file);
				
				// Reached only if no call above threw, so true means all 14 presets were handed to
				// saveToXml.
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Minimal preset: one day, one swing, one night and one day-off entry, with four teams one day
	 * apart. The 4 entries equal 4 teams times an offset of 1. prepareStorage does not call it.
	 */
	public static Scheduler template(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		// The work-shift rows chain their times: day runs 420 to 900, swing 900 to 1320, and night
		// 1320 back to 420. Each shift thus ends at the value where the next begins. The four
		// duration and mode arguments are zero in every call in this class.
		shifts.addAll(createShifts(1, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 900, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		// Day-off rows pass a disabled alarm and zero for every time argument, unlike the work
		// rows, which all enable an alarm.
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 1);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}	
	
	/**
	 * The list runs 4 day, 1 off, 4 swing, 1 off, 4 night, 2 off, which is 16 entries. Four teams
	 * with an offset of 4 start at today, +4, +8 and +12, and 4 × 4 matches the 16 entries.
	 */
	public static Scheduler threeShitsFourTeams(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(4, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 900, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 4);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * The list runs 2 day, 1 off, 2 swing, 1 off, 2 night, 2 off, which is 10 entries. Five teams
	 * two days apart start at today, +2, +4, +6 and +8, and 5 × 2 matches the 10 entries.
	 */
	public static Scheduler threeShitsFiveTeams(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 900, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 5, 2);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * One day entry whose start and end are both 420, then three days off, for 4 entries. Four
	 * teams one day apart give 4 × 1 = 4.
	 */
	public static Scheduler oneOnThreeOff(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(1, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 420, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));		
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 1);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;		
	}	

	/**
	 * The day entry runs 420 to 1140 and the night entry 1140 back to 420, with the night alarm at
	 * 16:30. Two days off follow, for 4 entries, and four teams one day apart give 4 × 1 = 4.
	 */
	public static Scheduler dayNight48(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(1, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 1140, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1140, 420, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 1);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * Returns a new list of count identical shifts, named shift_name plus a space and 1 through
	 * count. The remaining arguments go into the Shift constructor in the same order. A count of
	 * zero or less returns an empty list, so that block adds nothing. Numbering restarts on every
	 * call, so presets with repeated blocks hold repeated names, such as three entries ending in "
	 * 1" among continental's day shifts.
	 */
	public static ArrayList<Shift> createShifts(int count, String shift_name,
			ShiftType shift_type, boolean alarm_is_enabled, int alarm_hour, int alarm_minute, int start_time, int end_time, 
			int day_hours_duration, int wend_hours_duration, int night_hours_duration, int count_hours_mode, String short_name) {
		ArrayList<Shift> ret = new ArrayList<Shift>();
		// The loop starts at 1 so the suffix reads as 1, 2, 3 rather than starting from 0.
		for (int i = 1; i <= count; i++) {
			Shift shift = new Shift(shift_name + " " + i, shift_type, alarm_is_enabled, alarm_hour, alarm_minute, start_time, end_time, day_hours_duration, wend_hours_duration, night_hours_duration, count_hours_mode, short_name);
			ret.add(shift);
		}
		return ret;
	}

	/**
	 * Names teams team_name plus 1 through count. Each team starts days_offset days after the one
	 * before, beginning with today: count 4 and offset 7 give today, +7, +14 and +21. The
	 * LinkedHashSet keeps insertion order, so team 1 comes first. A count of zero or less returns
	 * an empty set.
	 */
	public static LinkedHashSet<Brigade> generateTeams(String team_name,
			int count, int days_offset) {
		LinkedHashSet<Brigade> brigades = new LinkedHashSet<Brigade>();
		// The calendar is taken once and advanced in place. Each team's start date therefore
		// builds on the previous one rather than being computed from today.
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar
				.getInstance();
		// add carries the date across month and year ends, so the fields read back always form a
		// real date; for example, the 28th plus 7 days lands in the following month.
		calendar.setLenient(true);

		for (int i = 0; i < count; i++) {
			// Calendar.MONTH is zero-based, with January as 0, and it is passed through unchanged.
			// Brigade therefore receives the zero-based month.
			Brigade brigade = new Brigade(team_name + " " + (1 + i), calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			brigades.add(brigade);
			// The date is advanced only after it has been read, so the first team gets today's
			// date itself.
			calendar.add(Calendar.DATE, days_offset);
		}
		return brigades;
	}

	/**
	 * Three 28-day-like blocks: 2 day, 3 swing, 2 night, 2 off; 3 day, 2 swing, 2 night, 3 off; 2
	 * day, 2 swing, 3 night, 2 off. That totals 28 entries. Four teams a week apart give 4 × 7 =
	 * 28. Boundaries here are 360, 840 and 1320, and night wraps back to 360.
	 */
	public static Scheduler continental(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 840, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 840, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 840, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 840, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 840, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.swing_shift),
				ShiftType.SWING_SHIFT, true, 12, 30, 840, 1320, 0, 0, 0, 0, context.getString(R.string.short_swing_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 7);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}

	/**
	 * Same day and night times as dayNight48 (420 to 1140, then 1140 to 420), followed by three
	 * days off, for 5 entries. Five teams one day apart give 5 × 1 = 5.
	 */
	public static Scheduler fiveTeams(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(1, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 420, 1140, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1140, 420, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 5, 1);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}	
	
	/**
	 * The list runs 3 day, 1 off, 3 night, 3 off, 4 day, 7 off, 4 night, 3 off, which is 28
	 * entries. Four teams seven days apart match it with 4 × 7. Day runs 360 to 1080 and night
	 * 1080 back to 360.
	 */
	public static Scheduler duPont(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(3, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(1, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 7);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}

	/**
	 * The list runs 4 day, 4 off, 4 night, 4 off, which is 16 entries, using the 360/1080
	 * boundaries. Four teams four days apart give 4 × 4 = 16.
	 */
	public static Scheduler schedule4444(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(4, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 4);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * The list runs 2 day, 2 off, 2 night, 2 off, which is 8 entries. Four teams two days apart
	 * give 4 × 2 = 8.
	 */
	public static Scheduler schedule2222(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 2);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * The list runs 7 day, 7 off, 7 night, 7 off, which is 28 entries. Four teams a week apart
	 * give 4 × 7 = 28.
	 */
	public static Scheduler schedule7777(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(7, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 7);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * The list runs 2 day, 2 night, then 4 off, which is 8 entries. Four teams two days apart give
	 * 4 × 2 = 8. Unlike schedule2222, there is no rest between the day and night blocks.
	 */
	public static Scheduler schedule224(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 2);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * The list runs 2 day, 2 off, 3 day, 2 off, 2 day, 3 off, then 7 night and 7 off, which is 28
	 * entries. Four teams a week apart give 4 × 7 = 28.
	 */
	public static Scheduler schedule22322377(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(3, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(7, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 7);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * Four 14-entry groups, each mixing blocks of 5 and 4 day, night and off entries, for 56
	 * entries in total. The four teams are fourteen days apart, so 4 × 14 matches the 56 entries.
	 */
	public static Scheduler schedule554(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(5, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));		
		shifts.addAll(createShifts(5, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		shifts.addAll(createShifts(5, context.getString(R.string.night_shift),
				ShiftType.NIGHT_SHIFT, true, 16, 30, 1080, 360, 0, 0, 0, 0, context.getString(R.string.short_night_name)));
		shifts.addAll(createShifts(4, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 4, 14);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}
	
	/**
	 * Two day entries then two days off, for 4 entries. Only two teams are generated, two days
	 * apart, giving 2 × 2 = 4.
	 */
	public static Scheduler schedule2_ON_2_OFF(Context context, String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.addAll(createShifts(2, context.getString(R.string.day_shift),
				ShiftType.DAY_SHIFT, true, 4, 30, 360, 1080, 0, 0, 0, 0, context.getString(R.string.short_day_name)));
		shifts.addAll(createShifts(2, context.getString(R.string.weekend_shift),
				ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0, context.getString(R.string.short_day_off_name)));
		LinkedHashSet<Brigade> brigades = generateTeams(context.getString(R.string.brigade), 2, 2);
		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;		
	}
}

/*
 * Maps a schedule type name to a Scheduler built by SchedulerFactory, and seeds the app with
 * built-in schedules. createScheduler compares the type with string resources in a fixed if-else
 * chain. generateBaseSchedules uses it to save three standard schedules as XML, then writes the
 * sample schedule to the database, and finally calls DataSource.updateXmlSchedules.
 */
package com.velrara.shiftschedule.editor;

import android.content.Context;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedulelib.Scheduler;

public abstract class ScheduleGenerator {

	/**
	 * Matching is exact and uses the strings the resources resolve to now, so type must equal one
	 * of those texts. A null type throws NullPointerException, and any unmatched text falls
	 * through to the template scheduler. scheduleName is passed unchanged to the factory method.
	 */
	public static Scheduler createScheduler(Context context, String type, String scheduleName) {
		if (type.equals(context.getString(R.string.sch_type_three_shifts_four_teams))) {
			return SchedulerFactory.threeShitsFourTeams(context, scheduleName);
		} else if (type.equals(context.getString(R.string.sch_type_one_on_three_off))) {
			return SchedulerFactory.oneOnThreeOff(context, scheduleName);
		} else if (type.equals(context.getString(R.string.day_night_48))) {
			return SchedulerFactory.dayNight48(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule_3shifts_5teams))) {
			return SchedulerFactory.threeShitsFiveTeams(context, scheduleName);
		} else if (type.equals(context.getString(R.string.continental))) {
			return SchedulerFactory.continental(context, scheduleName);
		} else if (type.equals(context.getString(R.string.five_teams))) {
			return SchedulerFactory.fiveTeams(context, scheduleName);
		} else if (type.equals(context.getString(R.string.dupont))) {
			return SchedulerFactory.duPont(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule4444))) {
			return SchedulerFactory.schedule4444(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule224))) {
			return SchedulerFactory.schedule224(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule_223_223_77))) {
			return SchedulerFactory.schedule22322377(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule7777))) {
			return SchedulerFactory.schedule7777(context, scheduleName);
		} else if (type.equals(context.getString(R.string.sch_type_two_on_two_off))) {
			return SchedulerFactory.schedule2_ON_2_OFF(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule554))) {
			return SchedulerFactory.schedule554(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule2222))) {
			return SchedulerFactory.schedule2222(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule26))) {
			return SchedulerFactory.schedule26(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule12))) {
			return SchedulerFactory.schedule12(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule33))) {
			return SchedulerFactory.schedule33(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule44))) {
			return SchedulerFactory.schedule44(context, scheduleName);
		} else if (type.equals(context.getString(R.string.scheduleLongShortWeek))) {
			return SchedulerFactory.scheduleLongShortWeek(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule33132))) {
			return SchedulerFactory.schedule33132(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule42))) {
			return SchedulerFactory.schedule42(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule24))) {
			return SchedulerFactory.schedule24(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule4242))) {
			return SchedulerFactory.schedule4242(context, scheduleName);
		} else if (type.equals(context.getString(R.string.amkr090))) {
			return SchedulerFactory.amkr090(context, scheduleName);
		} else if (type.equals(context.getString(R.string.amkr170))) {
			return SchedulerFactory.amkr170(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule_52_standard))) {
			return SchedulerFactory.schedule52(context, scheduleName);
		} else if (type.equals(context.getString(R.string.schedule_3x8_5_teams))) {
			return SchedulerFactory.schedule3x8(context, scheduleName);
		} else {
			return SchedulerFactory.template(context, scheduleName);
		}
	}

	public static void generateBaseSchedules(Context context) {
		// Each name serves as both the type key and the schedule name, so it selects its own
		// factory branch; for example, the amkr090 text selects SchedulerFactory.amkr090.
		String[] schedulesNames = new String[] {
				context.getString(R.string.schedule_52_standard),
				context.getString(R.string.amkr090),
				context.getString(R.string.amkr170)
		};

		for (String schedule : schedulesNames) {
			createScheduler(context, schedule, schedule).saveToXml(context);
		}

		// The sample schedule is written after the XML saves. It builds its own amkr090 scheduler
		// through createScheduler rather than reusing the one saved here.
		new SampleScheduleGenerator(context).generate();

		// Runs last, after both the XML files and the sample rows exist.
		DataSource.updateXmlSchedules(context);
	}
}

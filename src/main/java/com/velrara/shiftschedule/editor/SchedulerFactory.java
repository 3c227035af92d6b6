/*
 * Builds ready-made shift schedules. Each public static method creates a fresh Scheduler through
 * createNewScheduler, then builds an ordered list of Shift entries by joining runs returned by
 * createShifts. It also builds a LinkedHashSet of Brigade start dates and passes both collections
 * to the scheduler with setShifts and setBrigades. Shift and team names come from the Android
 * Context string resources, so they follow the device language. In 24 of the methods generateTeams
 * spaces the team start dates from today by a fixed number of days, and that spacing times the
 * team count equals the number of shift entries. No state is kept between calls, so every call
 * returns a new, independent object.
 */
package com.velrara.shiftschedule.editor;

import android.content.Context;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;

/**
 * Abstract class for creating pre-defined {@link Scheduler} schedules
 * 
 */
public abstract class SchedulerFactory
{
    /**
     * A blank template schedule
     * @param context
     * @return
     */
    public static Scheduler template(Context context, String name)
    {
        // create new scheduler
        Scheduler scheduler = createNewScheduler(name);

        // set shifts and teams
        ArrayList<Shift> shifts = new ArrayList<>();
        // Each createShifts call returns its own list, and addAll appends it, so the order of
        // these calls is the order of the entries in the final list. Read as minutes of the day,
        // as createShifts' parameter names call them, the effective values 420 and 900 are 7:00
        // and 15:00.
        shifts.addAll( createShifts(1, context.getString(R.string.day_shift),
                        Shift.ShiftType.DAY_SHIFT, true, 4, 30, 420, 900, 0, 0, 0,
                        0, context.getString(R.string.short_day_name)) );
        // The swing entry starts at 900, where the day entry ends, and runs to 1320 (22:00), so
        // the three working entries fit end to start.
        shifts.addAll( createShifts(1, context.getString(R.string.swing_shift),
                        Shift.ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320, 0, 0,
                        0, 0, context.getString(R.string.short_swing_name)) );
        // The end value 420 is below the start value 1320, so read as clock minutes this night
        // entry runs from 22:00 to 7:00 the next morning.
        shifts.addAll( createShifts(1, context.getString(R.string.night_shift),
                        Shift.ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420, 0, 0,
                        0, 0, context.getString(R.string.short_night_name)) );
        // A day-off entry differs from the working ones by isWorkingShift being false and by all
        // eight time values being zero; only the names and the type set it apart.
        shifts.addAll( createShifts(1,
                        context.getString(R.string.weekend_shift),
                        Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0,
                        0, context.getString(R.string.short_day_off_name)) );

        // The list above holds 4 entries, and 4 teams placed 1 day apart take up the same 4 days.
        // Example: if today is the 10th, teams 1 to 4 start on the 10th, 11th, 12th and 13th.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade),
                        4, 1);

        // The shift list and the brigade set are made inside this method, and the factory keeps no
        // reference to either after handing them over.
        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        // get scheduler ready for use
        return scheduler;
    }

    /**
     * Creates object and sets its name to scheduleName
     * @param scheduleName
     * @return
     */
    private static Scheduler createNewScheduler(String scheduleName)
    {
        // The name is not checked, so a null or empty name goes to setName unchanged, and the
        // scheduler starts with no shifts or brigades until the caller sets them.
        Scheduler newScheduler = new Scheduler();
        newScheduler.setName(scheduleName);
        return newScheduler;
    }

    /**
     * 3 shifts, 4 teams.
     * @param context
     * @return
     */
    public static Scheduler threeShitsFourTeams(Context context,
                                                    String scheduleName)
    {
        // Every schedule method begins this way, so a later change to createNewScheduler reaches
        // all of them.
        Scheduler newScheduler = createNewScheduler(scheduleName);

        ArrayList<Shift> shifts = new ArrayList<>();
        // The full sequence is four day entries, one off, four swing, one off, four night, two
        // off: 4+1+4+1+4+2 = 16 entries. The clock times match template.
        shifts.addAll( createShifts(4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true, 4, 30,  420, 900,
                0, 0, 0, 0, context.getString(R.string.short_day_name)) ); // day

        // Each single day off between blocks comes from its own createShifts call, so it is a
        // separate Shift object and not shared with the later off runs.
        shifts.addAll( createShifts(1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                0, 0, 0, 0, context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts(4, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320,
                0, 0, 0, 0,context.getString(R.string.short_swing_name)) ); // swing

        shifts.addAll( createShifts(1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                0, 0, 0, 0, context.getString(R.string.short_day_off_name)) );

        // The night run uses the same 22:00-to-7:00 values as template, with end below start.
        shifts.addAll( createShifts(4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420,
                0, 0, 0, 0, context.getString(R.string.short_night_name)) ); // night

        // The two closing days off bring the entry count to 16, the length that the team spacing
        // below is sized to.
        shifts.addAll( createShifts(2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                0, 0, 0, 0, context.getString(R.string.short_day_off_name)) );

        // teams start 4 days apart
        LinkedHashSet<Brigade> brigades = generateTeams(
                        context.getString(R.string.brigade),
                            4, 4);

        // generateTeams(…, 4, 4) spreads four start dates over 4 × 4 = 16 days, one offset per
        // block of the 16-entry list. Example: starting on the 1st gives the 1st, 5th, 9th and
        // 13th.
        newScheduler.setShifts(shifts);
        newScheduler.setBrigades(brigades);

        return newScheduler;
    }

    /**
     * 3 shifts, 5 teams.
     * @param context
     * @return
     */
    public static Scheduler threeShitsFiveTeams(Context context,
                                                    String scheduleName)
    {
        // The structure matches threeShitsFourTeams, with shorter runs and one more team.
        Scheduler newScheduler = createNewScheduler(scheduleName);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day, swing and night entries use the same clock values as template (7:00–15:00,
        // 15:00–22:00, 22:00–7:00).
        shifts.addAll( createShifts(2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true, 4, 30, 420, 900, 0, 0, 0, 0,
                context.getString(R.string.short_day_name)) ); // 2 day shifts

        shifts.addAll( createShifts(1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                context.getString(R.string.short_day_off_name))); // 1 day off

        shifts.addAll( createShifts(2, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true, 12, 30, 900, 1320, 0, 0, 0, 0,
                context.getString(R.string.short_swing_name)) ); // 2 swing days

        shifts.addAll( createShifts(1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                context.getString(R.string.short_day_off_name)) ); // 1 day off

        // Runs are 2+1+2+1+2+2 = 10 entries once the final two days off are added.
        shifts.addAll( createShifts(2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true, 19, 30, 1320, 420, 0, 0, 0, 0,
                context.getString(R.string.short_night_name)) ); // 2 night days

        shifts.addAll( createShifts(2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                context.getString(R.string.short_day_off_name))); // 2 day off

        // generate teams so they will take their turn with 2 days apart
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 5, 2);

        // set it all on our scheduler
        newScheduler.setShifts(shifts);
        // Five teams, 2 days apart, span 5 × 2 = 10 days, matching the 10 entries. Example: from
        // the 3rd, teams start on the 3rd, 5th, 7th, 9th and 11th.
        newScheduler.setBrigades(brigades);

        return newScheduler;
    }

    /**
     * One shift per day with 3 days off. ("1 через 3 выходных")
     * 4 teams
     * @param context
     * @return
     */    
    public static Scheduler oneOnThreeOff(Context context,
                                                String scheduleName)
    {
        // Produces a 4-entry list: one working day followed by three days off.
        Scheduler newScheduler = createNewScheduler(scheduleName);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Here the effective start and end are both 420, unlike the other day entries, whose end
        // value is later than their start.
        shifts.addAll( createShifts(1, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true, 4, 30,  420, 420,
                0, 0, 0, 0, context.getString(R.string.short_day_name)) ); // day

        // The three days off come from one call, so they are three separate Shift objects with
        // identical values.
        shifts.addAll( createShifts(3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                0, 0, 0, 0, context.getString(R.string.short_day_off_name)) );

        // With 4 entries and 4 teams 1 day apart, the teams' start dates cover each position of
        // the list once.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade),
                        4, 1);

        newScheduler.setShifts(shifts);
        newScheduler.setBrigades(brigades);

        return newScheduler;
    }

    /**
     * 1 day, 1 night, 2 days off, 4 teams.
     * @param context
     * @return
     */    
    public static Scheduler dayNight48(Context context,
                                                    String scheduleName)
    {
        // Builds a 4-entry list: one day, one night and two days off.
        Scheduler newScheduler = createNewScheduler(scheduleName);

        ArrayList<Shift> shifts = new ArrayList<>();
        // 420 to 1140 reads as 7:00 to 19:00, a twelve-hour span.
        shifts.addAll( createShifts(1, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true, 4, 30,  420, 1140,
                0, 0, 0, 0, context.getString(R.string.short_day_name)) ); // day

        // The night starts at 1140, where the day ends, and wraps to 420 (19:00 to 7:00). Its
        // startHr is 16 rather than the 19 used by the eight-hour schedules.
        shifts.addAll( createShifts(1, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true, 16, 30, 1140, 420,
                0, 0, 0, 0, context.getString(R.string.short_night_name)) );

        shifts.addAll( createShifts(2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                0, 0, 0, 0, context.getString(R.string.short_day_off_name)) );

        // Four teams at 1-day spacing fill the 4-entry list, as in oneOnThreeOff.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade),
                        4, 1);

        newScheduler.setShifts(shifts);
        newScheduler.setBrigades(brigades);

        return newScheduler;
    }

    /**
     * Creates List of Shift
     * @param howMany			number of created shifts
     * @param Name				name
     * @param Type				type
     * @param isWorkingShift	if true, its working shift
     * @param startHr			start hour
     * @param startMin			start minute
     * @param effStartMin		effective start minute
     * @param effEndMin			effective end minute
     * @param effStartSat		effective start minute for Saturday
     * @param effEndSat			effective end minute for Saturday
     * @param effStartSun		effective start minute for Sunday
     * @param effEndSun			effective end minute for Sunday
     * @param abbr              Short name
     * @return
     */
    public static ArrayList<Shift> createShifts (int howMany,
            String Name, Shift.ShiftType Type, boolean isWorkingShift,
                int startHr, int startMin, int effStartMin, int effEndMin,
                    int effStartSat, int effEndSat, int effStartSun, int effEndSun,
                        String abbr)
    {
    	// The result is a new list on every call, so callers may append it or change it without
    	// affecting other calls.
    	ArrayList<Shift> shifts = new ArrayList<>();

        // The loop counts from 1 to howMany inclusive, so howMany of 0 or less yields an empty
        // list and addAll adds nothing.
        for (int i=1; i<=howMany; i++)
        {
            // A new Shift is built on each pass rather than one object being added several times,
            // so the entries are distinct objects with equal values. The twelve arguments are
            // passed in the same order as the parameters.
            Shift shift = new Shift(
                    Name, Type, isWorkingShift,
                        startHr, startMin, effStartMin, effEndMin,
                            effStartSat, effEndSat, effStartSun, effEndSun,
                                abbr);
            shifts.add(shift);
        }

        // Example: createShifts(3, …) returns a list of size 3, and joining calls of 2, 1 and 2
        // gives 5 entries in call order.
        return shifts;
    }

    /**
     * Generate teams. Team's names are brigade + " N"
     * @param brigade		brigade name. Can be translated or non-translated
     * @param teamCount 	team count to create
     * @param dayOffs 		days apart in which teams will take their turn of day shifts
     * @return
     */
    public static LinkedHashSet<Brigade> generateTeams(String brigade,
                                                        int teamCount, int dayOffs)
    {
        // LinkedHashSet keeps insertion order, so team 1 stays first and the order of the set
        // matches the staggered start dates.
        LinkedHashSet<Brigade> brigades = new LinkedHashSet<>();

        // Generate as many teams as told; each team gets adequate start later, not to overlap
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        // Adding days with lenient date arithmetic carries over month and year boundaries.
        // Example: day 28 of a 30-day month plus 7 becomes day 5 of the next month.
        cal.setLenient(true);
        // The first team takes today's date, since the calendar is read before any add. A
        // teamCount of 0 or less returns an empty set.
        for (int i=0; i<teamCount; i++)
        {
            Brigade aGroup;
            // Team numbers start at 1, so the names read "<brigade> 1", "<brigade> 2" and so on.
            int ii = i + 1;

            // Only year, month and day are read, so the current time of day has no effect on the
            // dates. Calendar.MONTH is zero-based, so the month passed here starts at 0.
            aGroup = new Brigade(
                    brigade + " " + ii,
                        String.valueOf(ii),
                            cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DATE));
            brigades.add(aGroup);
            // The shift comes after the Brigade is built, so team i starts i × dayOffs days after
            // today. A dayOffs of 0 gives every team the same date.
            cal.add(Calendar.DATE, dayOffs); 	// next team starts dayOffs days later
        }

        // Example: generateTeams("Team", 3, 2) called on the 10th returns Team 1 on the 10th, Team
        // 2 on the 12th and Team 3 on the 14th.
        return brigades;
    }

    /**
     * Континентальный график.
     * 4 бригады.
     *
     * @param context
     * @return
     */
    public static Scheduler continental (Context context, String itemName)
    {
        // Runs of day, swing, night and off repeat three times with different lengths.
        Scheduler scheduler = createNewScheduler(itemName);
        // The twelve runs below add up to 2+3+2+2+3+2+2+3+2+2+3+2 = 28 entries. Day runs 360–840
        // (6:00–14:00), swing 840–1320 (14:00–22:00) and night 1320–360 (22:00–6:00).
        ArrayList<Shift> shifts = new ArrayList<>();

        // 2 day
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 840, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // 3 swing
        shifts.addAll( createShifts (3, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 30, 840, 1320, 0, 0, 0, 0,
                        context.getString(R.string.short_swing_name)) );

        // 2 night
        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    19, 30, 1320, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // 2 days off
        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                    context.getString(R.string.short_day_off_name)) );

        // 3 day
        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 840, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // 2 swing
        shifts.addAll( createShifts (2, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 30, 840, 1320, 0, 0, 0, 0,
                        context.getString(R.string.short_swing_name)) );

        // 2 night
        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    19, 30, 1320, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // 3 days off
        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                    context.getString(R.string.short_day_off_name)) );

        // 2 day
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 840, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // 2 swing
        shifts.addAll( createShifts (2, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 30, 840, 1320, 0, 0, 0, 0,
                        context.getString(R.string.short_swing_name)) );

        // 3 night
        shifts.addAll( createShifts (3, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    19, 30, 1320, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // 2 days off
        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0, 0, 0, 0, 0,
                    context.getString(R.string.short_day_off_name)) );

        // teams
        LinkedHashSet<Brigade> brigades = generateTeams(
                                            context.getString(R.string.brigade),
                                                4, 7);

        // The 4 teams come from generateTeams(…, 4, 7), so they span 28 days, one week apart,
        // matching the 28 entries.
        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 1 день, 1 ночь, 3 выходных.
     * 5 бригад.
     *
     * @param context
     * @return
     */
    public static Scheduler fiveTeams (Context context, String name)
    {
        // Builds a 5-entry list: one day, one night and three days off, for five teams.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // The day entry runs 420 to 1140 (7:00 to 19:00), as in dayNight48.
        shifts.addAll( createShifts (1, context.getString(R.string.day_shift),
                                        Shift.ShiftType.DAY_SHIFT, true,
                                            4, 30, 420, 1140, 0, 0, 0, 0,
                                                context.getString(R.string.short_day_name)) ); // 1 day

        // The night entry wraps from 1140 to 420 (19:00 to 7:00), with startHr 16.
        shifts.addAll( createShifts (1, context.getString(R.string.night_shift),
                                        Shift.ShiftType.NIGHT_SHIFT, true,
                                            16, 30, 1140, 420, 0, 0, 0, 0,
                                                context.getString(R.string.short_night_name)) ); // 1 night

        // 3 days off
        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                                        Shift.ShiftType.WEEKEND, false,
                                            0, 0, 0, 0, 0, 0, 0, 0,
                                                context.getString(R.string.short_day_off_name)) );

        // Five teams 1 day apart cover the 5 entries, so on any date each team sits at a different
        // position.
        LinkedHashSet<Brigade> brigades = generateTeams(
                                            context.getString(R.string.brigade),
                                                5, 1);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * Дюпон 2 (4брг)
     *
     * Режим рабочего времени Дюпò 2 – сменный, 12-ти часовой:
     * Первая смена - с 6 до 18 часов;
     * Вторая смена - с 18 до 6 утра.
     *
     * @param context
     * @return
     */
    public static Scheduler duPont (Context context, String scheduleName)
    {
        // The list holds 3+1+3+3+4+7+4+3 = 28 entries.
        Scheduler newScheduler = createNewScheduler(scheduleName);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Read as clock minutes, 360 to 1080 is 6:00 to 18:00, the first shift named in the
        // method's doc comment.
        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // This single day off between the first day and night runs is its own entry.
        shifts.addAll( createShifts (1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Nights wrap from 1080 to 360, 18:00 to 6:00 the next morning, the second shift in the
        // doc comment.
        shifts.addAll( createShifts (3, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // 3 days off
        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // The second day run is four entries long, one more than the first, and is followed by
        // seven days off.
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days order again

        // 7 days off
        shifts.addAll( createShifts (7, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // The second night run also has four entries; the three days off after it close the
        // 28-entry list.
        shifts.addAll( createShifts (4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // 3 days off
        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Four teams one week apart span 4 × 7 = 28 days, matching the entry count.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 4, 7);

        newScheduler.setShifts(shifts);
        newScheduler.setBrigades(brigades);

        // The caller receives the scheduler with both collections already set.
        return newScheduler;
    }

    /**
     * {ДА,ДА,НО,НО}х4. 4 бригады. 12-ти часовкой.
     *
     * @param context
     * @return
     */
    public static Scheduler schedule4444 (Context context, String name)
    {
        // Builds four runs of four: days, off, nights, off, giving 16 entries.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day entries use 360–1080 (6:00–18:00), the twelve-hour values also used by the following
        // schedules.
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Night entries wrap from 1080 to 360, 18:00 to 6:00.
        shifts.addAll( createShifts (4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // nights

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_off_name)) );

        // Four teams 4 days apart cover 16 days, the length of the list.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 4, 4);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {ДА,ДА,НО,НО}<br>
     * 12-ти часовкой<br>
     * 4 бригады
     *
     * @param context
     * @return
     */
    public static Scheduler schedule2222 (Context context, String name)
    {
        // The same pattern as schedule4444 with runs of two, giving 8 entries.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Nights use the 18:00-to-6:00 values that pair with the 6:00–18:00 day run above.
        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) ); // nights

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Four teams 2 days apart span 8 days, matching the 8 entries. Example: from the 1st, the
        // 1st, 3rd, 5th and 7th.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 4, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 7 дней, 7 выходных, 7 ночей, 7 выходных<br>
     * 12-ти часовкой<br>
     * 4 бригады.
     *
     * @param context
     * @param name
     * @return
     */

    public static Scheduler schedule7777 (Context context, String name)
    {
        // Runs of seven days, seven off, seven nights and seven off make 28 entries.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        shifts.addAll( createShifts (7, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (7, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Seven night entries wrap from 1080 to 360.
        shifts.addAll( createShifts (7, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // nights

        shifts.addAll( createShifts (7, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_off_name)) );

        // 4 teams × 7 days = 28, the list length.
        LinkedHashSet<Brigade> brigades = generateTeams(
                context.getString(R.string.brigade), 4, 7);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 2 дня, 2 ночи, 4 выходных<br>
     * 12-ти часовкой<br>
     * 4 бригады.
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule224 (Context context, String name)
    {
        // Two days, two nights and four days off make an 8-entry list.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // 2 days

        // The night run comes straight after the day run, with no day off between them.
        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // 2 nights

        // The four days off come from a single call.
        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0, context.getString(R.string.short_day_off_name)) ); // 4 days off

        // Four teams 2 days apart cover the 8 entries.
        LinkedHashSet<Brigade> brigades = generateTeams(
                context.getString(R.string.brigade), 4, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }


    /**
     * {2:2:3:2:2:3:7:7}<br>
     * 1. 2 дневных,<br>
     * 2. 2 выходные,<br>
     * 3. 3 дневных,<br>
     * 4. 2 выходные,<br>
     * 5. 2 дневных,<br>
     * 6. 3 выходные,<br>
     * 7. 7 ночных,<br>
     * 8. 7 выходные<br>
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule22322377 (Context context, String name)
    {
        // The eight runs follow the doc comment's order: 2+2+3+2+2+3+7+7 = 28 entries.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // The three day runs all share the 6:00–18:00 values; only their lengths of 2, 3 and 2
        // differ.
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name) ));

        // The single night run of seven is the only night work in this list.
        shifts.addAll( createShifts (7, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) ); // nights

        // The closing seven days off bring the total to 28.
        shifts.addAll( createShifts (7, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name) ));

        // Four teams a week apart match the 28 entries.
        LinkedHashSet<Brigade> brigades = generateTeams(
                context.getString(R.string.brigade), 4, 7);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 1. 5 дневных,<br>
     * 2. 5 выходные,<br>
     * 3. 4 ночных,<br>
     * 4. 5 выходные,<br>
     * 5. 5 дневных,<br>
     * 6. 4 выходные,<br>
     * 7. 5 ночных,<br>
     * 8. 5 выходные,<br>
     * 9. 4 дневных,<br>
     * 10. 5 выходные,<br>
     * 11. 5 ночных,<br>
     * 12. 4 выходные,<br>
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule554 (Context context, String name)
    {
        // Twelve runs alternate work and days off as listed in the doc comment; their lengths add
        // up to 56 entries.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day runs use 360–1080 and night runs 1080–360, matching the other twelve-hour schedules.
        shifts.addAll( createShifts (5, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // days

        shifts.addAll( createShifts (5, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)));

        // Run lengths cycle through 5, 4 and 5 in a different order for each block, so no two
        // consecutive blocks are the same.
        shifts.addAll( createShifts (4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (5, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    16, 30, 1080, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // Five days, five off, four nights, five off, five days, four off, five nights, five off,
        // four days, five off, five nights and four off add up to 56.
        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // The 14-day spacing for four teams gives 4 × 14 = 56, the list length. Example: from the
        // 1st, teams start on the 1st, 15th, 29th and 43 days later.
        LinkedHashSet<Brigade> brigades = generateTeams(
                context.getString(R.string.brigade),  4, 14);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {2 дня; 2 выходных обязательно следуют} в повторном цикле<br>
     * 12-ти часовкой<br>
     * 2 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule2_ON_2_OFF (Context context, String name)
    {
        // A 4-entry list: two days then two off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day entries run 360 to 1080, 6:00 to 18:00.
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 360, 1080,
                        0, 0, 0, 0, context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false,
                    0, 0, 0, 0, 0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Two teams 2 days apart fill the 4 entries, so while one team works the other is off.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 2, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {2 суток; 6 выходных обязательно следуют} в повторном цикле<br>
     * суточные смены<br>
     * 4 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule26 (Context context, String name)
    {
        // Eight entries: two diurnal shifts and six days off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Diurnal entries use their own string and type. Their start and end values are both 420,
        // and startHr is 5.
        shifts.addAll( createShifts (2, context.getString(R.string.diurnal_shift),
                Shift.ShiftType.DIURNAL_SHIFT, true,
                    5, 0, 420, 420,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) );

        // The six days off come from one call.
        shifts.addAll( createShifts (6, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Four teams 2 days apart span 8 days, the list length.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 4, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {1 день; 2 выходных обязательно следуют} В повторном цикле ...<br>
     * с 7:00 до 23:00<br>
     * 3 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule12 (Context context, String name)
    {
        // Three entries: one day and two days off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // 420 to 1380 reads as 7:00 to 23:00, the hours given in the doc comment.
        shifts.addAll( createShifts (1, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1380, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Three teams 1 day apart cover the 3 entries.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 3, 1);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }
    /**
     * {3 дня; 3 выходных обязательно следуют} в повторном цикле<br>
     * 12-ти часовкой<br>
     * 2 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule33 (Context context, String name)
    {
        // Six entries: three days then three off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // 420 to 1140 reads as 7:00 to 19:00, with startHr 5 and startMin 0.
        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Two teams 3 days apart span 6 days, so the second team starts work as the first goes
        // off.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 2, 3);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }
    /**
     * {4 дня; 4 выходных обязательно следуют} В повторном цикле ...<br>
     * 12-ти часовкой<br>
     * 2 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule44 (Context context, String name)
    {
        // Eight entries: four days then four off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Same 7:00–19:00 values as schedule33.
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Two teams 4 days apart span 8 days and alternate four-day blocks.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 2, 4);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }
    /**
     * {длинная неделя - короткая неделя}<br>
     * 12-ти часовкой<br>
     * 2 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler scheduleLongShortWeek (Context context, String name)
    {
        // Builds a 14-entry list, 3+2+2+3+2+2, and places two teams by hand instead of through
        // generateTeams.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // All day runs use 420–1140, 7:00 to 19:00, as the trailing notes state.
        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // 3 дня(планово 7:00...19:00)

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 2 дня

        // The second week starts with only two working days, so the two seven-day halves have 5
        // and 4 working days.
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // 2 дня

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 3 дня

        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // 2 дня

        // The last two days off close the 14 entries.
        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 2 дня

        // Both brigades are added in order, so brigade 1 is first in the set.
        LinkedHashSet<Brigade> brigades = new LinkedHashSet<>();

        // Unlike generateTeams, the calendar here is not set lenient; only add is used to move it,
        // which carries over month and year on its own.
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        // This moves the date to the Monday of the calendar's current week, which depends on the
        // default locale's first day of the week. When weeks start on Sunday and today is Sunday,
        // the Monday found is tomorrow.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        // 1st brigade - this week
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 1",
                String.valueOf(1), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)));

        // 2nd brigade - week after
        // take its turn in switching to another line AFTER first team
        cal.add(Calendar.DAY_OF_YEAR, 7); // one week later
        // Brigade 2 starts exactly seven days after brigade 1, so the 14-entry list is split
        // between the two teams week by week.
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 2",
                String.valueOf(2), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)));

        // Two teams 7 days apart cover the 14 entries, the same relation that generateTeams gives
        // the other schedules.
        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {2 дня; 4 выходных обязательно следуют} в повторном цикле<br>
     * 12-ти часовкой<br>
     * 3 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule24 (Context context, String name)
    {
        // Six entries: two days then four off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day entries run 7:00 to 19:00.
        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Three teams 2 days apart span 6 days, matching the list.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 3, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * Builds a 12-entry rotation of three day, three swing, one day off, three night and two days
     * off entries, with four teams 3 days apart covering the 12 entries.
     */
    public static Scheduler schedule33132 (Context context, String name)
    {
        // Unlike the other methods, this one has no doc comment, so its run lengths are the only
        // description of the pattern.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // 420 to 900 reads as 7:00 to 15:00, with startHr 5.
        shifts.addAll( createShifts (3, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 900, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // Swing runs 900 to 1380, 15:00 to 23:00, starting where the day entry ends.
        shifts.addAll( createShifts (3, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 0, 900, 1380, 0, 0, 0, 0,
                        context.getString(R.string.short_swing_name)) );

        // A single day off separates the swing and night runs.
        shifts.addAll( createShifts (1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Nights wrap from 1380 to 420, 23:00 to 7:00, meeting the next day entry's start.
        shifts.addAll( createShifts (3, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    20, 0, 1380, 420, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        // Two days off bring the list to 12 entries.
        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Four teams 3 days apart span 12 days.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 4, 3);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * {4 дня; 2 выходных обязательно следуют} в повторном цикле<br>
     * 12-ти часовкой<br>
     * 3 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule42 (Context context, String name)
    {
        // Six entries: four days then two off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // Day entries run 7:00 to 19:00.
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );


        // Three teams 2 days apart cover the 6 entries, so at each position two teams work and one
        // is off.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 3, 2);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }


    /**
     * {4 дня; 2 выходных; 4 ночи; 2 выходных} в повторном цикле<br>
     * 12-ти часовкой<br>
     * 3 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule4242 (Context context, String name)
    {
        // Twelve entries: four days, two off, four nights, two off.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 420, 1140, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Nights run from 1140 back to 420, 19:00 to 7:00, with startHr 17.
        shifts.addAll( createShifts (4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    17, 0, 1140, 420, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Three teams 4 days apart span 12 days, matching the list.
        LinkedHashSet<Brigade> brigades = generateTeams(
                    context.getString(R.string.brigade), 3, 4);

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }


    /**
     * 4 дня, 1 выходной, 4 вечера, 1 выходной, 4 ночи, 2 выходных<br>
     * 8-ми часовкой<br>
     * 4 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler amkr090 (Context context, String name)
    {
        // Sixteen entries: 4+1+4+1+4+2, the same runs as threeShitsFourTeams.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // The day, swing and night entries use the eight-hour values from template: 7:00–15:00,
        // 15:00–22:00, 22:00–7:00.
        shifts.addAll( createShifts (4, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 420, 900,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) );

        shifts.addAll( createShifts (1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 30, 900, 1320,
                        0, 0, 0, 0,
                            context.getString(R.string.short_swing_name)) );

        shifts.addAll( createShifts (1, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        shifts.addAll( createShifts (4, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    19, 30, 1320, 420,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) );

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        // Teams here get fixed start dates instead of ones counted from today, so the result does
        // not depend on when the method is called.
        LinkedHashSet<Brigade> brigades = new LinkedHashSet<>(4);
        // This Brigade constructor takes a name and year, month and day, without the separate
        // number string that generateTeams passes. Month 0 follows the zero-based Calendar.MONTH
        // convention used elsewhere.
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 1", 2008, 0, 16) );
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 2", 2008, 0, 8) );
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 3", 2008, 0, 12) );
        // The day values 16, 8, 12 and 4 are 4 apart, so the four teams cover 16 days, the length
        // of the list, though they are not added in date order.
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 4", 2008, 0, 4) );

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 1 день, 1 ночь, 2 выходных<br>
     * 12-ти часовкой<br>
     * 4 бригады
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler amkr170 (Context context, String name)
    {
        // Four entries: one day, one night and two days off, with fixed team dates.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        // The day entry runs 7:00 to 19:00.
        shifts.addAll( createShifts (1, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 420, 1140,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) ); // 1 раз

        // The night entry runs from 1140 to 420, 19:00 to 7:00, with startHr 19.
        shifts.addAll( createShifts (1, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    19, 30, 1140, 420,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // 1 раз

        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 2 выходных

        // Initial capacity 4 matches the four brigades added below.
        LinkedHashSet<Brigade> brigades = new LinkedHashSet<>(4);
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 1", 2015, 4, 3) );
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 2", 2015, 4, 5) );
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 3", 2015, 4, 4) );
        // Day values 3, 5, 4 and 2 fall on four consecutive days in one month, so each team sits
        // at a different position of the 4-entry list.
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 4", 2015, 4, 2) );

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * 5 дней, 2 выходных<br>
     * 1 бригада, начало с понедельника текущей недели
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule52 (Context context, String name)
    {
        // Builds a Monday-to-Friday week for one team: five working entries and two days off.
        Scheduler scheduler = createNewScheduler(name);

        // Capacity 7 matches the 5 + 2 entries added below.
        ArrayList<Shift> shifts = new ArrayList<>(7);
        Calendar cal = Calendar.getInstance();
        // This set takes effect when a field is next read, at the first get below, so building the
        // shifts in between does not change the result. As in scheduleLongShortWeek, the Monday
        // found depends on the locale's first day of the week.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        // 5 day
        shifts.addAll( createShifts (5, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    4, 30, 420, 945, 480, 0, 0, 0,
                        context.getString(R.string.short_day_name)) );

        // The two days off follow the five working days, so with a Monday start the entries line
        // up with Monday to Sunday.
        shifts.addAll( createShifts (2, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) );

        int yr = cal.get(Calendar.YEAR);
        int mon = cal.get(Calendar.MONTH);
        // DAY_OF_MONTH is the same field as the DATE used by generateTeams.
        int dOm = cal.get(Calendar.DAY_OF_MONTH);

        LinkedHashSet<Brigade> brigades = new LinkedHashSet<>();
        // A single brigade with no number string, starting on the Monday worked out above.
        brigades.add( new Brigade(context.getString(R.string.brigade) + " 1", yr, mon, dOm) );

        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }

    /**
     * Трёхсменный график 3x8 с тренировочной сменой в начале цикла<br>
     * 5 бригад
     *
     * @param context
     * @param name
     * @return
     */
    public static Scheduler schedule3x8 (Context context, String name)
    {
        // Builds a 35-entry rotation for five teams that opens with a training entry.
        Scheduler scheduler = createNewScheduler(name);

        ArrayList<Shift> shifts = new ArrayList<>();
        shifts.addAll( createShifts (1, context.getString(
                R.string.shift_type_training), Shift.ShiftType.TRAINING_SHIFT, true,
                    6, 0, 420, 720, 0, 0, 0, 0,
                        context.getString(R.string.short_training_name)) ); // 1 раз

        shifts.addAll( createShifts (1, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 360, 840, 0, 0, 0, 0,
                        context.getString(R.string.short_day_name)) ); // 1 раз

        shifts.addAll( createShifts (2, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 0, 840, 1320,0, 0, 0, 0,
                        context.getString(R.string.short_swing_name)) ); // 2 раза

        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    20, 0, 1320, 360, 0, 0, 0, 0,
                        context.getString(R.string.short_night_name)) ); // 2 раза

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 3 раза

        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 360, 840,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) ); // 2 раза

        shifts.addAll( createShifts (2, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 0, 840, 1320,
                        0, 0, 0, 0,
                            context.getString(R.string.short_swing_name)) ); // 2 раза

        shifts.addAll( createShifts (2, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    20, 0, 1320, 360,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // 2 раза

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 3 раза

        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 360, 840,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) ); // 2 раза

        shifts.addAll( createShifts (3, context.getString(R.string.swing_shift),
                Shift.ShiftType.SWING_SHIFT, true,
                    12, 0, 840, 1320,
                        0, 0, 0, 0,
                            context.getString(R.string.short_swing_name)) ); // 3 раза

        shifts.addAll( createShifts (4, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 4 раза

        shifts.addAll( createShifts (2, context.getString(R.string.day_shift),
                Shift.ShiftType.DAY_SHIFT, true,
                    5, 0, 360, 840,
                        0, 0, 0, 0,
                            context.getString(R.string.short_day_name)) ); // 2 раза

        shifts.addAll( createShifts (3, context.getString(R.string.night_shift),
                Shift.ShiftType.NIGHT_SHIFT, true,
                    20, 0, 1320, 360,
                        0, 0, 0, 0,
                            context.getString(R.string.short_night_name)) ); // 3 раза

        shifts.addAll( createShifts (3, context.getString(R.string.weekend_shift),
                Shift.ShiftType.WEEKEND, false, 0, 0, 0, 0,
                    0, 0, 0, 0,
                        context.getString(R.string.short_day_off_name)) ); // 3 раза

        // auto-generate teams
        LinkedHashSet<Brigade> brigades = generateTeams(
                context.getString(R.string.brigade), 5, 7);

        // The fifteen runs add up to 1+1+2+2+3+2+2+2+3+2+3+4+2+3+3 = 35 entries, and
        // generateTeams(…, 5, 7) spaces five teams a week apart over 5 × 7 = 35 days. Day runs
        // 360–840, swing 840–1320, night 1320–360 and training 420–720 (7:00 to 12:00).
        scheduler.setShifts(shifts);
        scheduler.setBrigades(brigades);

        return scheduler;
    }
}

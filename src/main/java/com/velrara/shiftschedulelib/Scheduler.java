/*
 * Scheduler holds a named schedule: an ordered list of shifts, teams (brigades) that each have a
 * start Julian day, and payment days. A team's shift on a day comes from the day's offset from the
 * team's start day. In periodic mode that offset wraps around the shift list; in unperiodic mode
 * it is used directly, and days outside the list have no shift. These lookups drive the next-alarm
 * search and the per-day string of working teams. Saving takes a static write lock, and loading
 * goes through ScheduleModelImpl and blocks until the result is ready.
 */
package com.velrara.shiftschedulelib;

import android.content.Context;
import android.util.Log;

import com.velrara.shiftschedulelib.model.ScheduleModelImpl;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Scheduler {

    /**
     * Static, so every Scheduler instance shares one lock, and saveToXml holds its write half for
     * the whole write.
     */
    private static final ReentrantReadWriteLock
            readWriteLock = new ReentrantReadWriteLock();

    private static final Lock readLock = readWriteLock.readLock();
    private static final Lock writeLock = readWriteLock.writeLock();

    private String mName;
    /**
     * Order matters: getTeamByName returns the first name match, and getTeamNum uses the 1-based
     * position here as a fallback short name.
     */
    private ArrayList<Brigade> mBrigades = new ArrayList<>();
    /**
     * A shift index is a position in this list, and its size is both the cycle length in periodic
     * mode and the window length in unperiodic mode.
     */
    private ArrayList<Shift> mShifts = new ArrayList<>();
    private ArrayList<PaymentDay> mPaymentDays = new ArrayList<>();
    private boolean isUnPeriodic = false;

    public String getName() {
        return mName;
    }

    public int getShiftCount() {
        return mShifts.size();
    }

    public ArrayList getShiftNames() {
        final ArrayList result = new ArrayList();

        for (Shift sh : mShifts) {
            result.add(sh.getName());
        }
        return result;
    }

    public Shift getShift(String teamName, GregorianCalendar cal) {

        return getShift(teamName, julianDayFromCalendar(cal));
    }

    private int julianDayFromCalendar(GregorianCalendar cal) {
        return JulianDayConverter.julianDayFromCalendar(cal);
    }

    public Shift getShift(String teamName, int julianDay) {

        // Any out-of-range index, including the -1 used for "no shift", yields a fresh undefined
        // shift with an empty name rather than null.
        int actualShift = getShiftIndex(teamName, julianDay);
        if (actualShift >= 0 && actualShift < mShifts.size()) {

            return getShift(actualShift);

        } else {

            return new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
        }
    }

    public int getShiftIndex(String teamName, int jd) {

        if (isUnPeriodic) {
            return getUnperiodicShiftIndex(teamName, jd);
        } else {
            return getPeriodicShiftIndex(teamName, jd);
        }
    }

    private int getUnperiodicShiftIndex(String teamName, int jd) {
        Log.d("Scheduler", "getUnperiodicShiftIndex");

        int ret = -1;
        // An unknown team throws IllegalArgumentException from getTeamByName; unlike the periodic
        // path, nothing here catches it.
        int teamDay = getDayByTeamName(teamName);

        Log.d("Scheduler", "team: " + teamName + ", teamStartDay: " + teamDay);

        // Example: start day 100 with 3 shifts gives indexes 0 to 2 for days 100 to 102, and -1
        // for day 99 or 103.
        if (isDayInsideInterval(jd, teamDay))
            ret = jd - teamDay;

        Log.d("Scheduler", "ret: " + ret);
        return ret;
    }


    private boolean isDayInsideInterval(int jd, int teamDay) {
        return jd >= teamDay && jd < teamDay + getShiftCount();
    }

    private int getPeriodicShiftIndex(String teamName, int jd) {

        // Returning early here keeps the modulo below from dividing by zero.
        if (mShifts.size() == 0) return -1;

        int result = -1;
        // The IllegalArgumentException for an unknown team is printed and -1 is kept, so getShift
        // returns the undefined shift.
        try {
            result = getShiftIdxAccordingToDirection(teamName, jd);

        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }


        return result;
    }

    private int getShiftIdxAccordingToDirection(String teamName, int jd) {

        int teamDay = getDayByTeamName(teamName);
        if (isLeftDirection(jd, teamDay))
            return getLeftDirectionIdx(jd, teamDay);
        else
            return getRightDirectionIdx(jd, teamDay);
    }


    private int getLeftDirectionIdx(int jd, int teamDay) {

        // Java's % keeps the dividend's sign, so days before the start are counted backwards from
        // the end of the cycle. Example: 4 shifts, team day 100, jd 98 gives 4 - 2 % 4 = 2; jd 96
        // gives 4 - 0 = 4.
        int idx = mShifts.size() - (teamDay - jd) % mShifts.size();
        // A whole number of cycles back lands on size, which wraps to the first shift.
        if (idx == mShifts.size()) idx = 0;
        return idx;
    }

    private int getRightDirectionIdx(int jd, int teamDay) {
        // Only reached with jd >= teamDay, so the result lies in 0 to size-1; for example 4
        // shifts, team day 100, jd 105 gives 5 % 4 = 1.
        return ((jd - teamDay) % mShifts.size());
    }

    private int getDayByTeamName(String teamName) {
        return getTeamByName(teamName).getJulianDay();
    }

    private boolean isLeftDirection(int jd, int teamDay) {
        return teamDay > jd;
    }

    public int getShiftIndex(String teamName, GregorianCalendar cal) {

        return getShiftIndex(teamName, julianDayFromCalendar(cal));
    }

    public ArrayList<Shift> getShifts() {
        return mShifts;
    }

    public void saveToXml(File path) {
        writeLock.lock();
        try {
            save(path);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }

    private void save(File path) {

        new ScheduleXmlWriter(this).write(path);
    }

    public Brigade getTeamByName(String teamName) {

        Brigade team = null;

        for (Brigade brigade : mBrigades) {

            // team is reset to null on each miss, so a loop that ends without a match leaves null
            // and triggers the throw below.
            team = brigade;

            if (teamName.equals(team.getName())) {
                break;
            } else {
                team = null;
            }
        }
        if (team == null) {
            throw new IllegalArgumentException("Team " + teamName + " not found in schedule " + mName);
        }

        return team;
    }

    public void setShifts(ArrayList<Shift> shifts) {
        // The caller's list is stored as it is, so later changes the caller makes to it show up
        // here.
        mShifts = shifts;
    }

    public void setBrigades(LinkedHashSet<Brigade> brigades) {

        mBrigades.clear();
        // Copies the set into a new list, keeping the set's iteration order as team order.
        mBrigades = new ArrayList<>(brigades);
    }

    public void addBrigade(Brigade brigade) {

        mBrigades.add(brigade);
    }

    /**
     * A bad position gives an undefined shift here, while deleteShift, setShift and addShift pass
     * the position to ArrayList and throw IndexOutOfBoundsException.
     */
    public Shift getShift(int pos) {
        if (isPositionCorrect(pos)) {
            return mShifts.get(pos);
        } else {

            return emptyShift();
        }
    }

    private boolean isPositionCorrect(int pos) {
        return pos < mShifts.size() && pos >= 0;
    }

    private Shift emptyShift() {

        return new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
    }

    public void deleteShift(int pos) {
        mShifts.remove(pos);
    }

    public void setShift(int pos, Shift sh) {
        mShifts.set(pos, sh);
    }

    public void addShift(int pos, Shift sh) {
        mShifts.add(pos, sh);
    }

    public void addShift(Shift sh) {
        mShifts.add(sh);
    }

    public ArrayList<Brigade> getBrigades() {
        return mBrigades;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUnPeriodic(boolean unPeriodic) {
        this.isUnPeriodic = unPeriodic;
    }

    public boolean isUnPeriodic() {
        return isUnPeriodic;
    }

    public long getNextAlarmTime(long currentTimeMillis, String brigade) {

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(currentTimeMillis);

        // In unperiodic mode, a time before the team's start date moves forward to that date,
        // since earlier days have no shift.
        if (isUnPeriodic)
            if (cal.before(getBrigadeStartDate(brigade)))
                cal = getBrigadeStartDate(brigade);

        Shift curShift = getShift(brigade, cal);

        long startTime = cal.getTimeInMillis();
        // Today's date at the current shift's alarm hour and minute.
        GregorianCalendar curDateCal = new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                curShift.getAlarmHour(), curShift.getAlarmMinute());

        // Today's alarm counts only if it is more than one minute ahead. Example: at 6:59:30 an
        // alarm set for 7:00 is 30 seconds away, so it is skipped and the search moves to later
        // days.
        if (curShift.isAlarmEnabled() && startTime + 60000 < curDateCal.getTimeInMillis())
            return curDateCal.getTimeInMillis();

        // Checks as many following days as there are shifts, which covers one full cycle in
        // periodic mode.
        int max = mShifts.size();
        for (int i = 0; i < max; i++) {

            curDateCal.add(Calendar.DAY_OF_MONTH, 1);
            Shift sh = getShift(brigade, curDateCal);
            if (sh.isAlarmEnabled()) {
                return new GregorianCalendar(curDateCal.get(Calendar.YEAR),
                        curDateCal.get(Calendar.MONTH), curDateCal.get(Calendar.DAY_OF_MONTH),
                        sh.getAlarmHour(), sh.getAlarmMinute()).getTimeInMillis();
            }
        }

        // Long.MAX_VALUE means no enabled alarm was found in that span.
        return Long.MAX_VALUE;
    }

    public ArrayList<PaymentDay> getPaymentDays() {
        return mPaymentDays;
    }

    public void setPaymentDays(ArrayList<PaymentDay> payments) {
        this.mPaymentDays = payments;
    }

    public boolean isPaymentDay(GregorianCalendar date) {

        for (PaymentDay pay : mPaymentDays) {
            if (pay.isPayment(date)) return true;
        }
        return false;
    }

    /**
     * day is a Julian day. The result lists the teams whose shift type has an order below 100,
     * sorted by order, with their short names joined together. Example: team A with order 1 and
     * team B with order 0 give "BA".
     */
    public String getWorkingTeams(int day) {

        ArrayList brigadesWithOrders = getTypeBrigadeList(day);

        // Collections.sort is stable, so teams with equal order keep their brigade-list order.
        Collections.sort(brigadesWithOrders, ORDER_TEAM_COMPARATOR);

        return getTeamShortNamesAsOneString(brigadesWithOrders);
    }

    private String getTeamShortNamesAsOneString(ArrayList brigadesWithOrders) {

        String result = "";

        for (Object brigadesWithOrder : brigadesWithOrders) {

            OrderBrigade cur = (OrderBrigade) brigadesWithOrder;
            String shortName = createShortName(cur.brigade);
            result += shortName;
        }
        return result;
    }

    private String createShortName(Brigade brigade) {

        String shortName = brigade.getShortName();

        if (shortName == null || shortName.trim().equals("")) {

            // The fallback is the team's 1-based position in mBrigades, for example "2" for the
            // second team.
            shortName = String.valueOf(getTeamNum(brigade));
        }
        return shortName;
    }

    private int getTeamNum(Brigade brigade) {

        int result = 1;

        for (Brigade other : mBrigades) {

            if (brigade.equals(other)) break;
            result++;
        }
        return result;
    }

    private ArrayList getTypeBrigadeList(int day) {

        ArrayList result = new ArrayList();

        for (Brigade curBr : mBrigades) {

            Shift curShift = getShift(curBr.getName(), day);

            int order = curShift.getType().getOrder();
            // Shift types with an order of 100 or more are left out of the working-teams string.
            if (order < 100) {
                result.add(new OrderBrigade(order, curBr));
            }

        }
        return result;
    }

    /**
     * Any failure to load the file is printed and an empty Scheduler is returned, so nothing is
     * thrown to the caller.
     */
    public static Scheduler loadFromXmlOrThrow(String file)  {

        try {
            return loadScheduler(file);
        } catch (Exception e) {
            e.printStackTrace();
            return new Scheduler();
        }
    }

    /**
     * An imported stream that can't be read throws, so nothing is made from it.
     */
    public static Scheduler loadFromXmlOrThrow(InputStream file) {

        try {
            return loadScheduler(file);
        } catch (Exception e) {
            throw new ScheduleIOException("Can't read the schedule", e);
        }
    }

    private static Scheduler loadScheduler(String file) throws Exception {

            // get() blocks the calling thread until the load finishes; any failure it raises
            // reaches loadFromXmlOrThrow.
            return ScheduleModelImpl.INSTANCE.loadSchedule(file).toFuture().get();

    }

    private static Scheduler loadScheduler(InputStream file) throws Exception {

            return ScheduleModelImpl.INSTANCE.loadSchedule(file).toFuture().get();
    }

    public GregorianCalendar getBrigadeStartDate(String name) {
        for (Brigade br : mBrigades) {
            // Returns the first exact name match, and null when no team has that name.
            if (br.getName().equals(name)) return br.getDate();
        }
        return null;
    }

    public Boolean isPaymentDay(int jd) {

        // Converts the Julian day to a calendar and returns true as soon as one payment day
        // matches it.
        return isPaymentDay(JulianDayConverter.jdToCalendar(jd));
    }

    Comparator<OrderBrigade> ORDER_TEAM_COMPARATOR = new Comparator<OrderBrigade>() {
        @Override
        public int compare(OrderBrigade o1, OrderBrigade o2) {

            // Sorts by ascending order value, so lower orders come first in the joined string.
            return o1.order - o2.order;
        }
    };

    private class OrderBrigade {

        int order;
        Brigade brigade;

        public OrderBrigade(int order, Brigade brigade) {

            this.order = order;
            this.brigade = brigade;
        }
    }

    public void saveToXml(Context context) {
        String folder = Storage.buildStorageName(context);
        // Replacing the path separator keeps the name from creating a subdirectory; for example
        // "a/b" is saved as "a_b.xml" in the storage folder.
        String saveName = getName().replace(File.separatorChar, '_') + ".xml";
        saveToXml(new File(folder, saveName));
    }
}

/*
 * Maps a team and a date to a shift in a named cycle of shifts, and stores the schedule's teams,
 * payment days and XML persistence. Each team has a start Julian day. A lookup turns the date into
 * a Julian day, measures the offset from that team's start day, and uses it as an index into the
 * shift list. In periodic mode the index wraps in both directions; in unperiodic mode it is valid
 * only within one pass of the list. Saving and loading go through a read-write lock that is
 * static, so it is shared by every Scheduler instance.
 */
package com.velrara.shiftschedule.scheduler;

import android.content.Context;
import android.util.Log;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Scheduler {
    /**
     * Static, so one lock guards file access for all instances rather than per schedule.
     */
    private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private static final Lock readLock = rwl.readLock();
    private static final Lock writeLock = rwl.writeLock();
    private ArrayList<Brigade> mBrigades = new ArrayList<>();
    private String mName;
    private ArrayList<Shift> mShifts = new ArrayList<>();
    private ArrayList<PaymentDay> mPaymentDays = new ArrayList<>();
    /**
     * Chooses between the wrapping and the single-pass index calculation in getShiftIndex.
     */
    private boolean isUnPeriodic = false;

    public String getName() {
        return mName;
    }
    public int getShiftCount() {
        return mShifts.size();
    }
    public Shift getShift(String br_name, GregorianCalendar date) {
        int julianDay = julianDayFromCalendar(date);
        return getShift(br_name, julianDay);
    }

    private int julianDayFromCalendar(GregorianCalendar date) {
        return JulianDayConverter.julianDayFromCalendar(date);
    }

    public Shift getShift(String br_name, int date) {
        int index = getShiftIndex(br_name, date);
        // Any index of -1 or outside the list yields a fresh undefined shift with an empty name,
        // so callers never receive null.
        return (index >= 0 && index < mShifts.size()) ? getShift(index) :
                new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
    }

    public int getShiftIndex(String teamName, int julianDay) {
        return isUnPeriodic ?
                getUnperiodicShiftIndex(teamName, julianDay) :
                getPeriodicShiftIndex(teamName, julianDay);
    }

    /**
     * Unlike the periodic path, an unknown team name is not caught here, so the
     * IllegalArgumentException from getTeamByName reaches the caller.
     */
    private int getUnperiodicShiftIndex(String teamName, int julianDay) {
        Log.d("Scheduler", "getUnperiodicShiftIndex");
        int ret = -1;
        int teamStartDay = getDayByTeamName(teamName);
        Log.d("Scheduler", "team: " + teamName + ", teamStartDay: " + teamStartDay);
        // Example: 5 shifts, start day 100. Day 104 gives index 4, while day 105 or day 99 leaves
        // -1.
        if(isDayInsideInterval(julianDay, teamStartDay))
            ret = julianDay - teamStartDay;
        Log.d("Scheduler", "ret: " + ret);
        return ret;
    }

    private boolean isDayInsideInterval(int julianDay, int teamStartDay) {
        // The interval is half-open: [start, start + shift count).
        return  julianDay >= teamStartDay &&
                julianDay < getShiftCount() + teamStartDay;
    }

    private int getPeriodicShiftIndex(String teamName, int julianDay) {
        int ret = -1;
        // An empty shift list returns -1 before any modulo, which avoids division by zero.
        if(mShifts.size() != 0)
            try {
                ret = getShiftIdxAccordingToDirection(teamName, julianDay);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        return ret;
    }

    private int getShiftIdxAccordingToDirection(String teamName, int julianDay) {
        int ret;
        int teamStartDay = getDayByTeamName(teamName);
        if(isLeftDirection(julianDay, teamStartDay)) {
            ret = getLeftDirectionIdx(julianDay, teamStartDay);
        } else {
            ret = getRightDirectionIdx(julianDay, teamStartDay);
        }
        return ret;
    }

    /**
     * Counts backwards from the team's start day. Example: 4 shifts, start 10, day 7 gives days 3
     * and index 4 - 3 = 1, matching 10→0, 9→3, 8→2, 7→1.
     */
    private int getLeftDirectionIdx(int julianDay, int teamStartDay) {
        int days = teamStartDay - julianDay;
        int ret = mShifts.size() - (days % mShifts.size());
        // When days is a multiple of the size, the subtraction gives size itself. For example, day
        // 6 gives 4 - 0 = 4, which must wrap to 0.
        if(ret == mShifts.size())
            ret = 0;
        return ret;
    }

    private boolean isLeftDirection(int julianDay, int teamStartDay) {
        return  teamStartDay > julianDay;
    }

    private int getRightDirectionIdx(int julianDay, int teamStartDay) {
        int days = julianDay - teamStartDay;
        // Example: 4 shifts, start 10, day 13 gives 3 % 4 = 3. On the start day itself the index
        // is 0.
        int ret = (days % mShifts.size());
        return ret;
    }

    private int getDayByTeamName(String teamName) {
        Brigade b = getTeamByName(teamName);
        return b.getJulianDay();
    }

    public int getShiftIndex(String br_name, GregorianCalendar date) {
        int julianDay = julianDayFromCalendar(date);
        return getShiftIndex(br_name, julianDay);
    }

    public ArrayList<Shift> getShifts() {
        return mShifts;
    }

    public void saveToXml(File outputFile) {
        writeLock.lock();
        try {
            save(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }

    private void save(File outputFile) {
        ScheduleXmlWriter writer = new ScheduleXmlWriter(this);
        writer.write(outputFile);
    }

    public Brigade getTeamByName(String br_name) {
        // The first team whose name equals the argument wins, so duplicate names resolve to the
        // earliest entry.
        Brigade b = null;
        for (Brigade br : mBrigades) {
            if (br_name.equals(br.getName())) {
                b = br;
                break;
            }
        }
        if (b == null) {
            throw new IllegalArgumentException("Team " + br_name + " not found in schedule "
                    + mName);
        }
        return b;
    }

    public void setShifts(ArrayList<Shift> shifts) {
        mShifts = shifts;
    }

    /**
     * Copies the set in its insertion order. Clearing first also empties the previous list object,
     * which a caller may still hold through getBrigades.
     */
    public void setBrigades(LinkedHashSet<Brigade> brigades) {
        mBrigades.clear();
        mBrigades = new ArrayList<>(brigades);
    }

    public void addBrigade(Brigade br) {
        mBrigades.add(br);
    }

    public Shift getShift(int position) {
        return isPositionCorrect(position) ? mShifts.get(position) : emptyShift();
    }

    private boolean isPositionCorrect(int position) {
        return position < mShifts.size() && position >= 0;
    }

    private Shift emptyShift() {
        return new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
    }

    public void setShift(int position, Shift shift) {
        // No bounds check here, so an invalid position throws from ArrayList.set.
        mShifts.set(position, shift);
    }

    public ArrayList<Brigade> getBrigades() {
        return mBrigades;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setUnPeriodic(boolean is_periodic) {
        isUnPeriodic = is_periodic;
    }

    public boolean isUnPeriodic() {
        return isUnPeriodic;
    }

    public ArrayList<PaymentDay> getPaymentDays() {
        return mPaymentDays;
    }

    public void setPaymentDays(ArrayList<PaymentDay> paymentDays) {
        mPaymentDays = paymentDays;
    }

    public boolean isPaymentDay(GregorianCalendar gregorianCalendar) {
        boolean ret = false;
        for(PaymentDay payment_day : mPaymentDays)
            if(payment_day.isPayment(gregorianCalendar)) {
                ret = true;
                break;
            }
        return ret;
    }

    /**
     * Pairs a team with its shift type's order value, so teams can be sorted by shift type.
     */
    private class OrderBrigade {
        int order;
        Brigade b;
        public OrderBrigade(int order, Brigade b) {
            this.order = order;
            this.b = b;
        }
    }

    Comparator<? super OrderBrigade> ORDER_TEAM_COMPARATOR = new Comparator<OrderBrigade>() {
        @Override
        public int compare(OrderBrigade lhs, OrderBrigade rhs) {
            // Subtraction gives ascending order. Collections.sort is stable, so teams with equal
            // order keep their position from the team list.
            return lhs.order - rhs.order;
        }
    };

    /**
     * Builds a string of the short names of teams working on that day, ordered by their shift
     * type's order.
     */
    public String getWorkingTeams(int julianDay) {
        ArrayList<OrderBrigade> orderBrigade = getTypeBrigadeList(julianDay);
        Collections.sort(orderBrigade, ORDER_TEAM_COMPARATOR);
        return getTeamShortNamesAsOneString(orderBrigade);
    }

    private String getTeamShortNamesAsOneString(ArrayList<OrderBrigade> orderBrigade) {
        String ret = "";
        for(OrderBrigade ob : orderBrigade) {
            String shortName = createShortName(ob.b);
            // Names are joined with no separator, so multi-character short names run together.
            ret += shortName;
        }
        return ret;
    }

    private String createShortName(Brigade b) {
        String shortName = b.getShortName();
        // A blank or missing short name falls back to the team's 1-based position in the team
        // list.
        if(shortName == null || shortName.trim().equals("")) {
            int teamNum = getTeamNum(b);
            shortName = String.valueOf(teamNum);
        }
        return shortName;
    }

    /**
     * Returns the 1-based index of the first equal team. If none matches, the result is the list
     * size plus one.
     */
    private int getTeamNum(Brigade b) {
        int i = 1;
        for(Brigade brigade : mBrigades) {
            if(b.equals(brigade))
                break;
            i++;
        }
        return i;
    }

    private ArrayList<OrderBrigade> getTypeBrigadeList(int julianDay) {
        ArrayList<OrderBrigade> ret = new ArrayList<>();
        for(Brigade b : mBrigades) {
            // Each team is looked up by name, so teams sharing a name all get the first such
            // team's shift.
            Shift sh = getShift(b.getName(), julianDay);
            int order = sh.getType().getOrder();
            // Only types with order below 100 count as working. Undefined or out-of-range shifts
            // are left out according to their type's order.
            if(order < 100) {
                ret.add(new OrderBrigade(order, b));
            }
        }
        return ret;
    }

    public void loadFromXmlOrThrow(String filename) {
        // The lock is released in finally, so a failing read still unlocks, and its exception
        // propagates as the method name says.
        readLock.lock();
        try {
            loadScheduler(filename);
        } finally{
            readLock.unlock();
        }
    }

    private void loadScheduler(String filename) {
        ScheduleXmlReader.read(filename, this);
    }

    /**
     * Converts the Julian day back to a calendar and applies the same payment-day check.
     */
    public Boolean isPaymentDay(int julDay) {
        return isPaymentDay(JulianDayConverter.jdToCalendar(julDay));
    }

    public void saveToXml(Context context) {
        String path = Storage.buildStorageName(context);
        // A null name yields the file name "null.xml" through string concatenation.
        String filename = getName() + ".xml";
        File file = new File(path, filename);
        // Delegates to the File overload, which takes the write lock and swallows any exception
        // after printing it.
        saveToXml(file);
    }
}

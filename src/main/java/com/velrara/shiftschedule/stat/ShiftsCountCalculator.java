/*
 * Counts shifts per ShiftType from pairs of consecutive shifts, which StatisticCalculator supplies
 * in order. A shift's count-hours mode decides where it is counted: modes 1, 3 and 6 count when
 * the shift is the earlier one of a pair, and modes 0, 2, 4 and 5 count when it is the later one.
 * As a result, a shift that appears in two pairs is counted at most once.
 */
package com.velrara.shiftschedule.stat;

import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Shift.ShiftType;

import java.util.HashMap;
import java.util.Set;

public class ShiftsCountCalculator {
    /**
     * Raw map from ShiftType to an Integer count; a type becomes a key only once it has been
     * counted.
     */
    private HashMap shiftsCount;

    public ShiftsCountCalculator() {
        shiftsCount = new HashMap();
    }

    public void accumulate(Shift prevShift, Shift nextShift) {
        accumulatePrevious(prevShift);
        accumulateCurrent(nextShift);
    }

    private void accumulatePrevious(Shift prevShift) {
        int hoursMode = prevShift.getCountHoursMode();
        ShiftType shiftType = prevShift.getType();

        if (hoursMode == 1 || hoursMode == 3 || hoursMode == 6) {
            int shiftCount;
            if (shiftsCount.containsKey(shiftType)) {
                shiftCount = (Integer) shiftsCount.get(shiftType);
            } else {
                shiftCount = 0;
            }
            shiftsCount.put(shiftType, shiftCount + 1);
        }
    }

    private void accumulateCurrent(Shift nextShift) {
        int hoursMode = nextShift.getCountHoursMode();
        ShiftType shiftType = nextShift.getType();

        if (hoursMode == 0 || hoursMode == 2 || hoursMode == 4 || hoursMode == 5) {
            int shiftCount;
            if (shiftsCount.containsKey(shiftType)) {
                shiftCount = (Integer) shiftsCount.get(shiftType);
            } else {
                shiftCount = 0;
            }

            shiftsCount.put(shiftType, ++shiftCount);
        }
    }

    public Set getShiftTypesSet() {
        return shiftsCount.keySet();
    }

    /**
     * The type must be a key from getShiftTypesSet, because the stored Integer is unboxed.
     */
    public int get(ShiftType shiftType) {
        return (Integer) shiftsCount.get(shiftType);
    }

    public void clear() {
        shiftsCount.clear();
    }

    public int getTotalWorkingShifts() {
        int count = 0;
        for (Object obj : shiftsCount.keySet()) {
            ShiftType shiftType = (ShiftType) obj;
            // Only types whose order is below 100 are added to the total.
            if (shiftType.getOrder() < 100) {
                count += (Integer) shiftsCount.get(shiftType);
            }
        }
        return count;
    }
}

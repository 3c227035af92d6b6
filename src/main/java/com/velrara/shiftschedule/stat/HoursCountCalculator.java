/*
 * Accumulates worked time, measured in minutes of a 1440-minute day, as day, afternoon and night
 * parts, holiday totals and per-shift-type sums. Callers pass accumulate a previous and a current
 * shift with a holiday flag. Each shift's count-hours mode decides which of the two roles counts
 * it, and whether it adds its whole duration, its three part durations, or only the part on one
 * side of midnight. Getters read the sums, and clear resets them all for a new period.
 */
package com.velrara.shiftschedule.stat;

import com.velrara.shiftschedulelib.Shift;

import java.util.HashMap;
import java.util.Map;

public class HoursCountCalculator {

	/**
	 * Общее дработанное время
	 */
	private int totalTime;

	/**
	 * Время, отработанное в дневное время
	 */
	private int dayTime;

	/**
	 * Время, отработанное в вечернее время
	 */
	private int afternoonTime;

	/**
	 * Время, отработанное в ночное время
	 */
	private int nightTime;

	/**
	 * Общее время, отработанное в выходные дни
	 */
	private int totalHolidayTime;

	/**
	 * Дневное время, отработанное в выходные дни
	 */
	private int dayHolidayTime;

	/**
	 * Вечернее время, отработанное в выходные дни
	 */
	private int afternoonHolidayTime;

	/**
	 * Ночное время, отработнное в выходные дни
	 */
	private int nightHolidayTime;

	/**
	 * Количество часов, отработанных с отдельной сменой общего типа
	 */
	private Map shiftTypeTime = new HashMap();

	/**
	 * Накопление статистики
	 * 
	 * @param prevShift
	 * @param currShift
	 * @param holiday
	 */
	public void accumulate(Shift prevShift, Shift currShift, boolean holiday) {
		// Either shift may be null; a null one adds nothing.
		if (prevShift != null) {
			accumulatePrevious(prevShift, holiday);
		}
		if (currShift != null) {
			accumulateCurrent(currShift, holiday);
		}
	}

	private void accumulatePrevious(Shift prevShift, boolean holiday) {
		int shiftMode = getShiftsCountHoursMode(prevShift);
		// Modes 6, 3 and 1 are counted whole in the previous-shift role, and mode 4 only for its
		// part after midnight; other modes add nothing here.
		if (shiftMode == 6 || shiftMode == 3
				|| shiftMode == 1) {
			accumulateShift(prevShift, holiday);
		} else if (shiftMode == 4) {
			accumulateSplitForPrevious(prevShift, holiday);
		}
	}

	private void accumulateShift(Shift shift, boolean holiday) {
		int shiftMode = getShiftsCountHoursMode(shift);
		// Modes 6, 5, 0 and 1 take the start-to-end duration, but only for types with order below
		// 100; for order 100 or more these modes add nothing. Modes 3 and 2 add the day, swing and
		// night durations that the shift itself reports.
		if ((shiftMode == 6 || shiftMode == 5 || shiftMode == 0 || shiftMode == 1)
				&& shift.getType().getOrder() < 100) {
			accumulateAutoDuration(shift, holiday);
		} else if (shiftMode == 3
				|| shiftMode == 2) {
			accumulateDayHours(shift, holiday);
			accumulateAfternoonHours(shift, holiday);
			accumulateNightHours(shift, holiday);
		}
	}

	public static int getShiftsCountHoursMode(Shift shift) {
		int countHoursMode = shift.getCountHoursMode();
		return countHoursMode;
	}

	private void accumulateAutoDuration(Shift shift, boolean holiday) {
		int shiftDuration = calcShiftTime(shift.getStartTime(), shift.getEndTime());
		totalTime += shiftDuration;
		if (holiday) {
			totalHolidayTime += shiftDuration;
		}
		// Per-type sums are keyed by the ShiftType object, so lookups rely on its equals and
		// hashCode.
		addToShiftTypeTime(shift.getType(), shiftDuration);
	}

	private void accumulateDayHours(Shift shift, boolean holiday) {
		int time = shift.getDayHoursDuration();
		dayTime += time;
		totalTime += time;
		if (holiday) {
			dayHolidayTime += time;
			totalHolidayTime += time;
		}
		addToShiftTypeTime(shift.getType(), time);
	}

	private void addToShiftTypeTime(Shift.ShiftType shiftType, int duration) {
		int totalDuration = 0;
		if (shiftTypeTime.containsKey(shiftType)) {
			totalDuration = ((Integer) shiftTypeTime.get(shiftType)).intValue();
		}
		// Stored autoboxed as an Integer, which getTimeForShiftType unboxes.
		shiftTypeTime.put(shiftType, totalDuration + duration);
	}

	private void accumulateAfternoonHours(Shift shift, boolean holiday) {
		int time = shift.getSwingHoursDuration();
		afternoonTime += time;
		totalTime += time;
		if (holiday) {
			afternoonHolidayTime += time;
			totalHolidayTime += time;
		}
		addToShiftTypeTime(shift.getType(), time);
	}

	private void accumulateNightHours(Shift shift, boolean holiday) {
		int time = shift.getNightHoursDuration();
		nightTime += time;
		totalTime += time;
		if (holiday) {
			nightHolidayTime += time;
			totalHolidayTime += time;
		}
		addToShiftTypeTime(shift.getType(), time);
	}

	private void accumulateSplitForPrevious(Shift shift, boolean holiday) {
		int startTime = shift.getStartTime();
		int endTime = shift.getEndTime();
		// Only the part past midnight is counted: start 1320 and end 360 give 360. A shift whose
		// end is after its start gives 0.
		int duration = endTime > startTime ? 0 : endTime;
		totalTime += duration;
		if (holiday) {
			totalHolidayTime += duration;
		}
		addToShiftTypeTime(shift.getType(), duration);
	}

	/**
	 * Добавление текущей смены к общей статистике.
	 * 
	 * @param shift
	 */
	private void accumulateCurrent(Shift shift, boolean holiday) {
		int countHoursMode = getShiftsCountHoursMode(shift);
		// Modes 5, 2 and 0 are counted whole in the current-shift role, and mode 4 only up to
		// midnight.
		if (countHoursMode == 5
				|| countHoursMode == 2
				|| countHoursMode == 0) {
			accumulateShift(shift, holiday);
		} else if (countHoursMode == 4) {
			accumulateSplitForCurrent(shift, holiday);
		}
	}

	private void accumulateSplitForCurrent(Shift shift, boolean holiday) {
		int startTime = shift.getStartTime();
		int endTime = shift.getEndTime();
		// Start 1320 and end 360 wrap, giving 1440 - 1320 = 120; start 480 and end 1020 give 540.
		int duration = endTime > startTime ? endTime - startTime : 60 * 24
				- startTime;
		totalTime += duration;
		if (holiday) {
			totalHolidayTime += duration;
		}
		addToShiftTypeTime(shift.getType(), duration);
	}
	
	public int getTotalTime() {
		return this.totalTime;
	}

	public int getDayTime() {
		return dayTime;
	}

	public int getAfternoonTime() {
		return afternoonTime;
	}

	public int getNightTime() {
		return nightTime;
	}

	public int getTotalHolidayTime() {
		return this.totalHolidayTime;
	}

	public int getDayHolidayTime() {
		return this.dayHolidayTime;
	}

	public int getAfternoonHolidayTime() {
		return this.afternoonHolidayTime;
	}

	public int getNightHolidayTime() {
		return this.nightHolidayTime;
	}

	public void clear() {
		// The map is cleared too, so per-type sums from an earlier period do not carry over.
		this.dayTime = this.afternoonTime = this.nightTime = this.dayHolidayTime = this.afternoonHolidayTime = this.nightHolidayTime = this.totalTime = this.totalHolidayTime = 0;
		this.shiftTypeTime.clear();
	}

	/**
	 * Получение отработанного времени для отдельного типа смены.
	 * 
	 * @param shiftType
	 *            - тип смены, фо которой нужно получить статистику
	 * @return отработанное время для указанного типа смены или 0, если
	 *         отсутствует статистика
	 */
	public int getTimeForShiftType(Shift.ShiftType shiftType) {
		if (shiftTypeTime.containsKey(shiftType)) {
			return ((Integer) shiftTypeTime.get(shiftType)).intValue();
		} else {
			return 0;
		}
	}

	private int calcShiftTime(int startTime, int endTime) {
		if (startTime < endTime) {
			return endTime - startTime;
		} else {
			// Wraps past midnight: start 1200 and end 480 give 480 + 240 = 720. Equal start and
			// end count as a full 1440.
			return endTime + (60*24 - startTime); 
		}
	}
}

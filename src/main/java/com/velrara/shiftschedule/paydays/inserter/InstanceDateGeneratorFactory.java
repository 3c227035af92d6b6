/*
 * Chooses the date generator that matches a PayDayData's repeat mode and passes it the begin date,
 * end date and interval. Each generator decides which of these values it uses.
 */
package com.velrara.shiftschedule.paydays.inserter;

import com.velrara.shiftschedulelib.PaymentDay;

public abstract class InstanceDateGeneratorFactory {

	public static InstanceDateGenerator factoryMethod(PayDayData payDayData) {
		int beginDate = payDayData.getBeginDate();
		int endDate = payDayData.getEndDate();
		int interval = payDayData.getInterval();
		InstanceDateGenerator generator = null;
		PaymentDay.RepeatMode repeatMode = payDayData.getRepeatMode();
		switch (repeatMode) {
		case NONE:
			generator = new NoPepeatInstanceGenerator(beginDate, endDate, interval);
			break;
		case EVERY_N_DAYS:
			generator = new EveryDaysGenerator(beginDate, endDate, interval);
			break;
		case ONCE_PER_N_MONTH:
			generator = new OncePerMonthGenerator(beginDate, endDate, interval);
			break;
		// A repeat mode with no case here throws IllegalArgumentException; a null mode fails
		// earlier, at the switch, with NullPointerException.
		default: throw new IllegalArgumentException();
		}
		return generator;
	}

}

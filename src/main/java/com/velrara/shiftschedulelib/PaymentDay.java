/*
 * A payment date plus a repeat rule. isPayment decides whether a given calendar day is a payment
 * day: once only, every N days, or every N months on the same day of the month. For the repeating
 * modes, a count of 0 never matches.
 */
package com.velrara.shiftschedulelib;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDay {
	GregorianCalendar mPaymentDate;
	private RepeatMode mRepeatType;
	private int mCount;
	
	public enum RepeatMode {
		ONCE_PER_N_MONTH,
		EVERY_N_DAYS, 
		NONE;

		private String mName;  
		public String getName() {
			return mName;
		}
		public void setName(String name) {
			this.mName = name;
		} 
	}


	public PaymentDay(int year, int month, int day, RepeatMode repeatMode, int count) {
		mPaymentDate = new GregorianCalendar(year, month, day);
		setRepeatType(repeatMode);
		setCount(count);
	}

	public GregorianCalendar getPaymentDate () {
		return (GregorianCalendar) mPaymentDate.clone();
	}
	
	public boolean isPayment(GregorianCalendar day) {
		boolean result = false;
		
		GregorianCalendar currPayDay = (GregorianCalendar) mPaymentDate.clone();
		long dayCount;
		switch (getRepeatMode()) {
		case EVERY_N_DAYS:
			if (mCount != 0) {
				// Example: date 1 Jan, count 14, day 15 Jan gives 14, and 14 % 14 == 0, so true. A
				// day before the date gives -1 and false. The helper sets the hour of day to 10.
				dayCount = MyUtils.getDayCountsBetween(mPaymentDate, day);
				if (dayCount >= 0) {
					try {
						result = dayCount % mCount == 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case NONE:
			result = currPayDay.equals(day);
			break;
		case ONCE_PER_N_MONTH:
			if (mCount != 0) {
				long monthCount = MyUtils.getMonthCoutnsBetween (mPaymentDate, day); 
				if (monthCount >= 0) {
					if (monthCount % mCount == 0) {
						currPayDay.add(Calendar.MONTH, (int) monthCount);
						// equals compares exact instants, so day must be at midnight like the
						// stored date.
						result = currPayDay.equals(day);
					}
				}
			}
			break;
		}
		return result;
	}
	public RepeatMode getRepeatMode() {
		return mRepeatType;
	}

	public void setRepeatType(RepeatMode repeatType) {
		this.mRepeatType = repeatType;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}

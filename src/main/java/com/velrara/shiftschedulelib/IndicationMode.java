/*
 * Indication modes with fixed integer codes for storage; the codes skip 7. fromInt scans all
 * values and falls back to NONE, so fromInt(7) or fromInt(-1) yields NONE.
 */
package com.velrara.shiftschedulelib;

public enum IndicationMode {
	NONE(0), START_TIME(1), ALARM_TIME(2), SHIFT_SYMBOL(3), WORKING_TEAMS(4), 
	EVENT_COUNTS(5), BEGIN_END(6), PAYMENT_DAY(8);

	int mode;
	IndicationMode(int indicationMode) {
		this.mode = indicationMode;
	}
	public int asInt () {
		return mode;
	}
	public static IndicationMode fromInt (int modeAsInt) {
		IndicationMode result = IndicationMode.NONE;
		for (IndicationMode eachMode : IndicationMode.values()) {
			if (eachMode.asInt() == modeAsInt) {
				result = eachMode;
				break;
			}
		}
		return result;
	}				
}

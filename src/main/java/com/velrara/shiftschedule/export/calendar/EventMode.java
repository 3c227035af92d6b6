/*
 * Ways a shift becomes an event, passed between steps by name.
 */
package com.velrara.shiftschedule.export.calendar;

public enum EventMode {
	ALL_DAY, 
	BY_SHIFT_TIME, 
	SHIFT_TIME_ALL_DAY, 
	ALL_DAY_WORKING_SHIFTS
}

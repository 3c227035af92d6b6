/*
 * Common type for strategies that list the Julian days on which a payment day's instances fall.
 */
package com.velrara.shiftschedule.paydays.inserter;

import java.util.ArrayList;

public interface InstanceDateGenerator {

	ArrayList generateDates();

}

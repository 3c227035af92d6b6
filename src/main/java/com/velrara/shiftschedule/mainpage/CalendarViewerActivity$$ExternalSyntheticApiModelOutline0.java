/*
 * An empty abstract class in the calendar page package; it declares no members.
 */
package com.velrara.shiftschedule.mainpage;

public abstract class /* synthetic */ CalendarViewerActivity$$ExternalSyntheticApiModelOutline0 {
}

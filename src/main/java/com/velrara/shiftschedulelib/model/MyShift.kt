/*
 * Maps one shift element of a schedule XML file through Simple XML and converts it into the
 * library's Shift. Every element is optional, and strict=false lets unknown elements through, so
 * anything missing keeps the defaults below.
 */
package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.Shift
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class MyShift {
    @field:Element(required = false)
    var name: String = ""

    /**
     * The default is the name of the UNDEFINED_SHIFT constant, so a missing type still resolves
     * through valueOf in toShift.
     */
    @field:Element(required = false)
    var type: String = Shift.ShiftType.UNDEFINED_SHIFT.name()

    @field:Element(required = false, name = "short_name")
    var shortName: String = ""

    @field:Element(required = false, name = "start_time")
    var startTime: Int = 0

    @field:Element(required = false, name = "end_time")
    var endTime: Int = 0

    @field:Element(required = false, name = "alarm_hour")
    var alarmHour: Int = 0

    @field:Element(required = false, name = "alarm_minute")
    var alarmMinute: Int = 0

    @field:Element(required = false, name = "alarm_enabled")
    var alarmEnabled: Boolean = false

    @field:Element(required = false, name = "day_hours_duration")
    var dayHoursDuration: Int = 0

    @field:Element(required = false, name = "night_hours_duration")
    var nightHoursDuration: Int = 0

    @field:Element(required = false, name = "swing_hours_duration")
    var swingHoursDuration: Int = 0

    /**
     * The mode is stored as text and parsed in toShift. The default "0" gives 0, while non-numeric
     * text makes parseInt throw NumberFormatException.
     */
    @field:Element(required = false, name = "count_hours_mode")
    var countHoursMode: String = "0"

    fun toShift(): Shift {
        val shift = Shift()
        shift.name = name
        // valueOf needs the exact constant name; any other text throws IllegalArgumentException
        // and aborts the whole conversion.
        shift.type = Shift.ShiftType.valueOf(type)
        shift.alarmHour = alarmHour
        shift.alarmMinute = alarmMinute
        shift.isAlarmEnabled = alarmEnabled
        shift.dayHoursDuration = dayHoursDuration
        shift.nightHoursDuration = nightHoursDuration
        shift.swingHoursDuration = swingHoursDuration
        shift.countHoursMode = Integer.parseInt(countHoursMode)
        shift.startTime = startTime
        shift.endTime = endTime
        shift.shortName = shortName
        return shift
    }
}

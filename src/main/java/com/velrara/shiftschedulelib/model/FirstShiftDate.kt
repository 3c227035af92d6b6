package com.velrara.shiftschedulelib.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The date of a team's first shift; month is zero-based, as the writer stores it.
 */
@Root(strict = false)
class FirstShiftDate {
    @field:Element(name = "year")
    var year: Int = 0

    @field:Element(name = "month")
    var month: Int = 0

    @field:Element(name = "day")
    var day: Int = 0
}

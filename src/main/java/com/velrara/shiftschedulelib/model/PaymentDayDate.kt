package com.velrara.shiftschedulelib.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The date of a payment day; month is zero-based, as the writer stores it.
 */
@Root(strict = false)
class PaymentDayDate {
    @Element(name = "year")
    var year: Int = 0

    @Element(name = "month")
    var month: Int = 0

    @Element(name = "day")
    var day: Int = 0
}

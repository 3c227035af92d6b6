/*
 * Maps a payment-day element, whose three children are all required, into a PaymentDay built from
 * the nested date's year, month and day plus the repeat mode and count.
 */
package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.PaymentDay
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class PayDay {
    @field:Element(name = "repeat_count")
    var repeatCount: Int = 0

    @field:Element(name = "repeat_type")
    var repeatType: PaymentDay.RepeatMode = PaymentDay.RepeatMode.NONE

    @field:Element(name = "payment_day_date")
    var paymentDayDate: PaymentDayDate = PaymentDayDate()

    fun toPaymentDay(): PaymentDay {
        return PaymentDay(paymentDayDate.year, paymentDayDate.month, paymentDayDate.day, repeatType, repeatCount)
    }
}

package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.Scheduler
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
class Schedule {
    @Element(required = false)
    var name: String = ""

    /**
     * shift_array and brigades are required. payment_days may be absent and then stays empty.
     */
    @ElementList(name = "shift_array")
    var shifts: MutableList<MyShift> = ArrayList()

    @ElementList(name = "brigades")
    var teams: MutableList<Team> = ArrayList()

    @ElementList(name = "payment_days", required = false)
    var paymentDays: MutableList<PayDay> = ArrayList()

    @Element(required = false, name = "is_unperiodic")
    var isUnperiodic = false

    fun toScheduler(): Scheduler {
        val scheduler = Scheduler()
        scheduler.name = name
        scheduler.setShifts(shifts.mapTo(ArrayList()) { it.toShift() })
        // LinkedHashSet keeps XML order, but a team equal to an earlier Brigade is dropped.
        scheduler.setBrigades(teams.mapTo(LinkedHashSet(), Team::toBrigade))
        scheduler.paymentDays = paymentDays.mapTo(ArrayList()) { it.toPaymentDay() }
        scheduler.isUnPeriodic = isUnperiodic

        return scheduler
    }
}

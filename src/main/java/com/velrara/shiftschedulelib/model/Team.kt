/*
 * Maps one brigades entry to a Brigade using its optional name and short name and the year, month
 * and day of its required first_shift_date.
 */
package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.Brigade
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class Team {

    /**
     * Until parsing sets this field, toBrigade throws UninitializedPropertyAccessException.
     */
    @field:Element(name = "first_shift_date")
    lateinit var firstShiftDate: FirstShiftDate

    @field:Element(name = "name", required = false)
    var name: String = ""

    @field:Element(name = "brigade_short_name", required = false)
    var brigadeShortName: String = ""

    fun toBrigade(): Brigade {
        return Brigade(name, brigadeShortName, firstShiftDate.year, firstShiftDate.month, firstShiftDate.day)
    }
}

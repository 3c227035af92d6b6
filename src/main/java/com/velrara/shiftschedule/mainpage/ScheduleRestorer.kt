/*
 * Constructing an instance starts restoreSchedules on GlobalScope; runCatching discards any
 * failure, so the caller sees neither a result nor an error.
 */
package com.velrara.shiftschedule.mainpage

import android.content.Context
import androidx.annotation.Keep
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class ScheduleRestorer(context: Context) {
    init {
        GlobalScope.launch {
            runCatching {
                restoreSchedules(context)
            }
        }
    }
}

/*
 * Declares how a Scheduler is loaded: lazily, as a Single, from either a file path or a stream.
 */
package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.Scheduler
import io.reactivex.Single
import java.io.InputStream

interface ScheduleModel {
    fun loadSchedule(name: String): Single<Scheduler>
    fun loadSchedule(inputStream: InputStream): Single<Scheduler>
}

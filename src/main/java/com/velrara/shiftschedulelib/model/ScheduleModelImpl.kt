/*
 * Loads schedules with Simple XML's Persister only when the Single is subscribed, so parse or
 * conversion errors arrive as onError.
 */
package com.velrara.shiftschedulelib.model

import com.velrara.shiftschedulelib.Scheduler
import io.reactivex.Single
import java.io.File
import java.io.InputStream
import org.simpleframework.xml.core.Persister

object ScheduleModelImpl : ScheduleModel {

    override fun loadSchedule(name: String): Single<Scheduler> {
        // name is treated as a file path, and each call creates a new Persister.
        return Single.fromCallable {
            Persister().read(Schedule::class.java, File(name)).toScheduler()
        }
    }

    override fun loadSchedule(inputStream: InputStream): Single<Scheduler> {
        return Single.fromCallable {
            Persister().read(Schedule::class.java, inputStream).toScheduler()
        }
    }
}

/*
 * Publishes promo events to collectors through one shared flow. An event can enter in three ways:
 * directly, only when the selector still picks that same event, or on a happy moment that is gated
 * by a time cap. Only the happy-moment path reads and updates the last-emitted time.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import android.util.Log

import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class PromoEventInteractor(
    private val promoEventSelector: PromoEventSelector,
    private val cappingSeconds: Int,
) {
    /**
     * The flow has no replay, so events sent while nobody collects are lost. One extra slot
     * buffers a slow collector, and newer events are dropped while that slot is full.
     */
    private val eventFlow =
        MutableSharedFlow<PromoEvent>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST,
        )

    operator fun invoke(): Flow<PromoEvent> = eventFlow.asSharedFlow()

    private var lastEmittedTime: Instant? = null

    fun onPromoEvent(event: PromoEvent) {
        eventFlow.tryEmit(event)
    }

    suspend fun onPromoEventWithCheck(event: PromoEvent?) {
        val promoEvent = promoEventSelector.getCurrentPromoEvent(event)
        // emit only if the selector still picks the same event
        if (promoEvent == event) {
            eventFlow.tryEmit(promoEvent)
        }
    }

    suspend fun onHappyMoment() {
        if (checkCanEmitByCapping()) {
            val promoEvent = promoEventSelector.getCurrentPromoEvent()
            eventFlow.tryEmit(promoEvent)
        }
    }

    /**
     * Passes on the first call, and after that only once cappingSeconds have passed since the last
     * pass. For example, with 20 it passes at 0 s, fails at 15 s and passes at 25 s.
     */
    private fun checkCanEmitByCapping(): Boolean {
        val now = Instant.now()
        val seconds: Long? = lastEmittedTime?.let {
            ChronoUnit.SECONDS.between(it, now)
        }
        val cappingTimePassed = seconds == null || seconds >= cappingSeconds
        Log.d(
            "HappyMomentInteractor",
            "capping time ${cappingSeconds} seconds reached: $cappingTimePassed",
        )
        if (cappingTimePassed) lastEmittedTime = now
        return cappingTimePassed
    }
}

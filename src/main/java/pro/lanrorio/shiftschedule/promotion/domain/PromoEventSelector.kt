/*
 * Picks the promo event to show: rules are narrowed to the requested event's class, unavailable
 * rules and those still inside their capping window are dropped, and one survivor is chosen at
 * random.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import android.util.Log
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.random.Random

internal class PromoEventSelector(
    private val storage: PromoEventStorage,
    private val eventRules: List<PromoEventRule>,
) {
    suspend fun getCurrentPromoEvent(event: PromoEvent? = null): PromoEvent {
        // Matching is by runtime class, so any instance of the requested event's type matches, and
        // a null event keeps every rule.
        val selectedEvent = eventRules
            .filter { rule -> event == null || rule.event.javaClass == event.javaClass }
            .filter { rule ->
                if (!rule.isAvailableToShow()) return@filter false
                val now = Instant.now()
                // The whole seconds since the last showing must reach cappingSeconds: with a
                // capping of 3600, 3599 seconds blocks the rule and 3600 allows it.
                val storedTime = storage.getLastTimeShown(rule.event)
                // Never shown before means the rule can be emitted right away
                val canEmit = storedTime
                    ?.let { ChronoUnit.SECONDS.between(storedTime, now) }
                    ?.let { difference ->
                        (difference >= rule.cappingSeconds).also { emittable ->
                            Log.d("PromoEventSelector", "rule ${rule.event} can be emitted: $emittable, $difference")
                        }
                    }
                    ?: true
                return@filter canEmit
            }
            .map { rule -> rule.event }
            .randomOrNull(Random)
        Log.d("PromoEventSelector", "selected to show: ${selectedEvent?.let { it::class.java.name }}")
        return selectedEvent ?: PromoEvent.NoEventAvailable
    }
}

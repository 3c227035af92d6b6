/*
 * Storage contract for the promo events' last-shown times, where null means never shown, and for
 * the install age.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import java.time.Instant

interface PromoEventStorage {

    suspend fun getLastTimeShown(event: PromoEvent): Instant?
    suspend fun saveEventShown(event: PromoEvent, time: Instant)
    suspend fun daysSinceInstall(): Int
}

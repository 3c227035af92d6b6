/*
 * Describes when one promo event may be shown and its capping.
 */
package pro.lanrorio.shiftschedule.promotion.domain

interface PromoEventRule {
    val event: PromoEvent
    val cappingSeconds: Int
    suspend fun isAvailableToShow(): Boolean
}

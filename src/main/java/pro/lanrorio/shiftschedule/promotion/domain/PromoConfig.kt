/*
 * Supplies default capping and delay values for promo features, and implementers may override any
 * of them.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import java.util.concurrent.TimeUnit

interface PromoConfig {
    /**
     * Capping values are in seconds, so one day is 86400 and three days are 259200.
     */
    val shareAppCappingSeconds: Int get() = TimeUnit.DAYS.toSeconds(1).toInt()
    val promoEventsCappingSeconds: Int get() = 20
    val shareAfterDays: Int get() = 1
    val rateUsCappingSeconds: Int get() = TimeUnit.DAYS.toSeconds(3).toInt()
    val rateAfterDays: Int get() = 2
    val getAdCappingSeconds: Int get() = 45
    val loadingAdsDelaySeconds: Long get() = 3L
    val moreAppsCappingSeconds: Int get() = TimeUnit.DAYS.toSeconds(3).toInt()
    val getProCappingSeconds: Int get() = TimeUnit.DAYS.toSeconds(1).toInt()
    val delayBeforeRemoveAdSeconds: Long get() = 30L
}

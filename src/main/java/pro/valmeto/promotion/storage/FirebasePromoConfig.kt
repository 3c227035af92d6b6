/*
 * Supplies promotion timing settings from Firebase Remote Config, with each property overriding a
 * PromoConfig member and falling back to that member's inherited implementation. Every getter
 * reads the remote value again on each access, so it sees whatever values Remote Config currently
 * holds without this object being recreated. A remote value is used only when its text parses as a
 * whole number of the property's type, Int or Long. Any other text yields null, and the default is
 * used instead.
 */
package pro.valmeto.promotion.storage

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.get

import pro.lanrorio.shiftschedule.promotion.domain.PromoConfig

class FirebasePromoConfig(
    private val remoteConfig: FirebaseRemoteConfig
) : PromoConfig {

    override val shareAfterDays: Int
        get() = remoteConfig["promo_share_after_days"].intOrNull() ?: super.shareAfterDays

    override val rateAfterDays: Int
        get() = remoteConfig["promo_rate_after_days"].intOrNull() ?: super.rateAfterDays

    override val shareAppCappingSeconds: Int
        get() = remoteConfig["promo_share_app_capping_seconds"].intOrNull() ?: super.shareAppCappingSeconds

    override val rateUsCappingSeconds: Int
        get() = remoteConfig["promo_rate_us_capping_seconds"].intOrNull() ?: super.rateUsCappingSeconds

    override val getProCappingSeconds: Int
        get() = remoteConfig["promo_get_pro_capping_seconds"].intOrNull() ?: super.getProCappingSeconds

    override val getAdCappingSeconds: Int
        get() = remoteConfig["promo_ad_capping_seconds"].intOrNull() ?: super.getAdCappingSeconds

    override val promoEventsCappingSeconds: Int
        get() = remoteConfig["promo_event_capping_seconds"].intOrNull() ?: super.promoEventsCappingSeconds

    override val delayBeforeRemoveAdSeconds: Long
        get() = remoteConfig["promo_delay_before_removing_ads_seconds"].longOrNull() ?: super.delayBeforeRemoveAdSeconds

    override val loadingAdsDelaySeconds: Long
        get() = remoteConfig["promo_loading_ads_delay_seconds"].longOrNull() ?: super.loadingAdsDelaySeconds

    /**
     * Parses the raw text, so values such as "abc", "12.5" or "3000000000" (above Int.MAX_VALUE)
     * all give null, and the caller falls back to the default.
     */
    private fun FirebaseRemoteConfigValue.intOrNull(): Int? {
        return asString().toIntOrNull()
    }

    private fun FirebaseRemoteConfigValue.longOrNull(): Long? {
        return asString().toLongOrNull()
    }
}

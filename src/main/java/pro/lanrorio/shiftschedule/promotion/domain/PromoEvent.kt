package pro.lanrorio.shiftschedule.promotion.domain

/**
 * A promo the helper can show; the processor routes on the JVM class name of the subtype.
 */
abstract class PromoEvent {
    data object ShareApp : PromoEvent()
    data object RateUs : PromoEvent()
    data object GetPro : PromoEvent()
    data object MoreApps : PromoEvent()
    data object ShowAd : PromoEvent()
    data object NoEventAvailable : PromoEvent()
    data class CustomEvent(val id: String) : PromoEvent()
}

typealias PromoEventId = PromoEvent

/*
 * Holds a promo event, an availability check and a capping value; build() returns a rule whose
 * members read the builder on every call, so later builder changes still show through.
 */
package pro.lanrorio.shiftschedule.promotion.domain

class PromoEventRuleBuilder(val promoEvent: PromoEvent) {

    var isAvailableToShow: suspend () -> Boolean = { false }

    /**
     * Int.MAX_VALUE marks a rule that buildRules drops.
     */
    var getCappingSeconds: Int = Int.MAX_VALUE

    fun build(): PromoEventRule {
        return object : PromoEventRule {
            override suspend fun isAvailableToShow(): Boolean = this@PromoEventRuleBuilder.isAvailableToShow()

            override val cappingSeconds: Int
                get() = this@PromoEventRuleBuilder.getCappingSeconds

            override val event: PromoEvent
                get() = this@PromoEventRuleBuilder.promoEvent

        }
    }
}

/*
 * Produces the list of promo event rules. defaultRules makes one builder for each built-in event,
 * with capping taken from config. buildRules then lets the caller change each builder through a
 * lambda for its event, builds the rules and appends the custom rules. Finally it removes any rule
 * whose capping is still Int.MAX_VALUE. getOrDebug replaces each configured capping with a short
 * fixed value when debug mode is on.
 */
@file:JvmName("PromoEventRuleBuilderKt")

package pro.lanrorio.shiftschedule.promotion.domain

fun buildRules(
    debugMode: Boolean,
    shareAppRule: PromoEventRuleBuilder.() -> Unit = {},
    rateUsRule: PromoEventRuleBuilder.() -> Unit = {},
    getProRule: PromoEventRuleBuilder.() -> Unit = {},
    moreAppsRule: PromoEventRuleBuilder.() -> Unit = {},
    showAdRule: PromoEventRuleBuilder.() -> Unit = {},
    customEventRues: List<PromoEventRule> = emptyList(),
    storage: PromoEventStorage,
    config: PromoConfig
): List<PromoEventRule> {
    val eventRules = defaultRules(debugMode, storage, config)
    eventRules.forEach { rule ->
        when (rule.promoEvent) {
            PromoEvent.ShareApp -> shareAppRule.invoke(rule)
            PromoEvent.RateUs -> rateUsRule.invoke(rule)
            PromoEvent.GetPro -> getProRule.invoke(rule)
            PromoEvent.MoreApps -> moreAppsRule.invoke(rule)
            PromoEvent.ShowAd -> showAdRule.invoke(rule)
            else -> Unit
        }
    }
    // Rules left with the default capping are dropped
    return (eventRules.map { it.build() } + customEventRues).filter {
        // The filter also covers customEventRues, so a custom rule reporting Int.MAX_VALUE is
        // removed too.
        it.cappingSeconds != Int.MAX_VALUE
    }
}

@Suppress("MagicNumber")
fun defaultRules(
    debugMode: Boolean,
    storage: PromoEventStorage,
    config: PromoConfig
): List<PromoEventRuleBuilder> {

    return buildList<PromoEventRuleBuilder> {
        PromoEventRuleBuilder(PromoEvent.ShareApp).apply {
            // Available only if never shown and strictly more than shareAfterDays days have passed
            // since install; once it has been shown, it never becomes available again.
            isAvailableToShow = {
                if (storage.getLastTimeShown(PromoEvent.ShareApp) == null) {
                    storage.daysSinceInstall() > config.shareAfterDays
                } else {
                    false
                }
            }
            getCappingSeconds = getOrDebug(config.shareAppCappingSeconds, debug = debugMode)
            add(this)
        }
        PromoEventRuleBuilder(PromoEvent.RateUs).apply {
            // Same one-time check, gated by rateAfterDays.
            isAvailableToShow = {
                if (storage.getLastTimeShown(PromoEvent.RateUs) == null) {
                    storage.daysSinceInstall() > config.rateAfterDays
                } else {
                    false
                }
            }
            getCappingSeconds = getOrDebug(config.rateUsCappingSeconds, debug = debugMode)
            add(this)
        }
        PromoEventRuleBuilder(PromoEvent.GetPro).apply {
            // GetPro, MoreApps and ShowAd are never available unless a caller's lambda overrides
            // this.
            isAvailableToShow = { false }
            getCappingSeconds = getOrDebug(config.getProCappingSeconds, debug = debugMode)
            add(this)
        }
        PromoEventRuleBuilder(PromoEvent.MoreApps).apply {
            isAvailableToShow = { false }
            getCappingSeconds = getOrDebug(config.moreAppsCappingSeconds, debug = debugMode)
            add(this)
        }
        PromoEventRuleBuilder(PromoEvent.ShowAd).apply {
            isAvailableToShow = { false }
            getCappingSeconds = getOrDebug(config.getAdCappingSeconds, debug = debugMode)
            add(this)
        }
    }
}

@Suppress("MagicNumber")
fun getOrDebug(value: Number, debugValue: Int = 15, debug: Boolean = false): Int {
    // In debug mode every capping becomes debugValue, which is 15 by default, whatever value is.
    return if (debug) {
        debugValue
    } else {
        // toInt truncates, so 3600.9 becomes 3600.
        value.toInt()
    }
}

package com.velrara.shiftschedule.promo

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.velrara.shiftschedule.BuyKey
import pro.lanrorio.shiftschedule.promotion.domain.PromoConfig
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.domain.buildRules
import pro.valmeto.promotion.storage.FirebasePromoConfig
import pro.valmeto.promotion.storage.PromoEventDataStoreStorage

private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

/**
 * testMode swaps Remote Config for a fixed config whose promo capping is only 3 seconds.
 */
private fun createConfig(testMode: Boolean = false): PromoConfig {
    return if (testMode) debugPromoConfig() else firebasePromoConfig()
}

private fun debugPromoConfig(): PromoConfig {
    return object : PromoConfig {
        override val promoEventsCappingSeconds: Int
            get() = 3
    }
}

private fun firebasePromoConfig(): FirebasePromoConfig {
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
        // Within 3600 seconds of the last successful fetch, a fetch is served from cached values.
        minimumFetchIntervalInSeconds = 3600
    })
    // Not awaited: the config is returned at once, so early reads see previously activated or
    // default values.
    remoteConfig.fetchAndActivate()
    return FirebasePromoConfig(remoteConfig)
}

/**
 * Each of the three promos is available only while getPro() returns false.
 */
fun buildMyRules(
    getPro: suspend () -> Boolean,
    config: PromoConfig,
    storage: PromoEventDataStoreStorage
) = buildRules(
    false,
    donateSmall = {
        setAvailableToShow {
            !getPro()
        }
    },
    donateBig = {
        setAvailableToShow {
            !getPro()
        }
    },
    getPro = {
        setAvailableToShow {
            !getPro()
        }
    },
    commonStorage = storage,
    config = config
)

/**
 * Events other than these two are ignored.
 */
private fun onPromoEventInteracted(event: PromoEvent, context: Context) {
    if (event == PromoEvent.NoEventAvailable) {
        FirebaseAnalytics.getInstance(context)
            .logEvent("promo_happy_moment_event", null)
    } else if (event == PromoEvent.GetPro) {
        BuyKey.buy(context)
    }
}

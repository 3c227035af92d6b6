/*
 * Sets up the promo event system once per process. It builds a promo config, an ads provider
 * deferred to the main dispatcher, DataStore-backed event storage and a set of rules, then hands
 * them to PromoEventHelper. It also passes a screen change flow built from the Application and a
 * list holding AlertActivity. All coroutines run in the process lifecycle scope. Interactions
 * reported back by the helper either start a purchase for the get-pro event or log the no-event
 * case to analytics.
 */
package com.velrara.shiftschedule.promo

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.velrara.shiftschedule.BuyKey
import com.velrara.shiftschedule.MyUtils
import com.velrara.shiftschedule.alarm.AlertActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import pro.lanrorio.shiftschedule.promotion.ad.AdLoader
import pro.lanrorio.shiftschedule.promotion.ad.AdmobProvider
import pro.lanrorio.shiftschedule.promotion.ad.EmptyAdsProvider
import pro.lanrorio.shiftschedule.promotion.domain.PromoConfig
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.domain.buildRules
import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper
import pro.lanrorio.shiftschedule.promotion.ui.screenflow.ScreenChangeEmitter
import pro.lanrorio.shiftschedule.promotion.ui.screenflow.initScreenChangeFlow
import pro.valmeto.promotion.storage.FirebasePromoConfig
import pro.valmeto.promotion.storage.PromoEventDataStoreStorage

private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

private fun createConfig(testMode: Boolean = false): PromoConfig {
    // The only call in this file uses the default, so the remote config path is the one taken.
    return if (testMode) debugPromoConfig() else firebasePromoConfig()
}

private fun debugPromoConfig(): PromoConfig {
    // Only the capping, three seconds, is overridden here; every other PromoConfig member keeps
    // the interface's own default.
    return object : PromoConfig {
        override val promoEventsCappingSeconds: Int
            get() = 3
    }
}

private fun firebasePromoConfig(): FirebasePromoConfig {
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    // Remote values are refetched at most once an hour (3600 s). fetchAndActivate is started but
    // not awaited, so the returned config may still hold earlier or default values until the fetch
    // completes.
    remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
        minimumFetchIntervalInSeconds = 3600
    })
    remoteConfig.fetchAndActivate()
    return FirebasePromoConfig(remoteConfig)
}

/**
 * The get-pro promo is available only while getPro() returns false.
 */
fun buildMyRules(
    getPro: suspend () -> Boolean,
    config: PromoConfig,
    storage: PromoEventDataStoreStorage
) = buildRules(
    false,
    getProRule = {
        isAvailableToShow = {
            !getPro()
        }
    },
    storage = storage,
    config = config
)

/**
 * Events other than these two cause no action here.
 */
private fun onPromoEventInteracted(event: PromoEvent, context: Context) {
    if (event == PromoEvent.NoEventAvailable) {
        FirebaseAnalytics.getInstance(context)
            .logEvent("promo_happy_moment_event", null)
    } else if (event == PromoEvent.GetPro) {
        BuyKey.buy(context)
    }
}

abstract class PromoUtils : kotlin.Any() {
    companion object {
        /**
         * Because this is lateinit, reading it before initPromoHelper has assigned it throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var flow: ScreenChangeEmitter

        fun initPromoHelper(app: Application) {
            flow = initScreenChangeFlow(
                app,
                listOf(AlertActivity::class.java)
            )

            scope.launch {
                // This collector only logs each screen change. collectLatest cancels the previous
                // log call if a new value arrives first.
                flow.screenFlow.collectLatest {
                    Log.d("PromoUtils", "screenFlow: $it")
                }
            }

            val config = createConfig()
            // When dntInstalled is true, no ads are shown. Otherwise the delay is converted from
            // seconds to milliseconds (for example, 5 becomes 5000). The result is passed as a
            // Deferred, not awaited here.
            val adsDeferred = scope.async(Dispatchers.Main) {
                if (MyUtils.dntInstalled(app)) {
                    EmptyAdsProvider
                } else {
                    AdmobProvider(
                        ProcessLifecycleOwner.get(),
                        AdLoader(app),
                        AD_UNIT_ID,
                        TimeUnit.SECONDS.toMillis(config.delayBeforeRemoveAdSeconds),
                    )
                }
            }
            val storage = PromoEventDataStoreStorage(
                app,
                scope = scope,
            )
            // The same config and storage instances are shared by the rules and the helper. The
            // getPro lambda returns dntInstalled, so the get-pro promo is offered only while that
            // check is false.
            PromoEventHelper.initialize(
                context = app,
                promoConfig = config,
                storage = storage,
                promoEventRules = buildMyRules(
                    { MyUtils.dntInstalled(app) },
                    config,
                    storage,
                ),
                themeWrapper = ComposableSingletons.PromoUtilsKt.appThemeWrapper,
                adsProvider = adsDeferred,
                screenFlow = flow,
                onPromoEventInteracted = { event ->
                    onPromoEventInteracted(
                        event,
                        app
                    )
                },
            )
        }

        /**
         * This scope follows the process lifecycle. Its initializer runs when the companion is
         * initialized, so it is ready before initPromoHelper uses it.
         */
        private val scope = ProcessLifecycleOwner.get().lifecycle.coroutineScope
    }
}

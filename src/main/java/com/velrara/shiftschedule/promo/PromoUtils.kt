package com.velrara.shiftschedule.promo

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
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
import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper
import pro.lanrorio.shiftschedule.promotion.ui.screenflow.ScreenChangeEmitter
import pro.lanrorio.shiftschedule.promotion.ui.screenflow.initScreenChangeFlow
import pro.valmeto.promotion.storage.PromoEventDataStoreStorage

abstract class PromoUtils : kotlin.Any() {
    companion object {
        /**
         * Reading this before initPromoHelper has run throws.
         */
        internal lateinit var flow: ScreenChangeEmitter

        fun initPromoHelper(app: Application) {
            flow = initScreenChangeFlow(
                app,
                listOf(AlertActivity::class.java)
            )

            // Only logs each screen change, for as long as the process scope lives.
            scope.launch {
                flow.screenFlow.collectLatest {
                    Log.d("PromoUtils", "screenFlow: $it")
                }
            }

            val config = createConfig()
            // The ads provider is built on the main thread and handed over as a Deferred, so
            // initialization does not wait for it. No ads are used when dntInstalled is true.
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
            PromoEventHelper.initialize(
                context = app,
                appConfig = config,
                storage = storage,
                rules = buildMyRules(
                    { MyUtils.dntInstalled(app) },
                    config,
                    storage,
                ),
                themeProvider = ComposableSingletons.PromoUtilsKt.`lambda-1`,
                adsProviderDeferred = adsDeferred,
                stateEmitterFlow = flow,
                eventListener = { event ->
                    onPromoEventInteracted(
                        event,
                        app
                    )
                },
            )
        }

        /**
         * Tied to the process lifecycle. It is set when the companion object initializes, which
         * happens before initPromoHelper can be called, although it is declared after it.
         */
        private val scope = ProcessLifecycleOwner.get().lifecycle.coroutineScope
    }
}

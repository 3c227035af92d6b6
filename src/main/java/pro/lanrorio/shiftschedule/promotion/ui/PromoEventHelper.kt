/*
 * Builds one shared promo-event helper and ties its work to a lifecycle owner. The first
 * initialize call makes an interactor that selects events from storage and rules under a capping
 * value, and a processor that gets the context, storage, ads and callbacks. Building the helper
 * starts two collections that run only while the owner is resumed: interactor output goes to the
 * processor, and each screen emission sends ShowAd through the interactor's checked path. Callers
 * reach the helper through instance and push events with happyMoment and showMoreApps.
 */
package pro.lanrorio.shiftschedule.promotion.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pro.lanrorio.shiftschedule.promotion.domain.AdsProvider
import pro.lanrorio.shiftschedule.promotion.domain.PromoConfig
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventId
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventInteractor
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventRule
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventSelector
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventStorage
import pro.lanrorio.shiftschedule.promotion.ui.processor.PromoEventProcessor
import pro.lanrorio.shiftschedule.promotion.ui.screenflow.ScreenFlowProvider

class PromoEventHelper private constructor(
    private val promoEventInteractor: PromoEventInteractor,
    private val lifecycleOwner: LifecycleOwner,
    private val promoEventProcessor: PromoEventProcessor,
    screenFlowProvider: ScreenFlowProvider,
) {

    /**
     * Starting in a field initializer makes collection begin inside the constructor; collectLatest
     * cancels an event still being processed when a newer one arrives.
     */
    private val promoEventsJob: Job = lifecycleOwner.collectLatestLifecycleAware(
        flow = promoEventInteractor(),
        collector = promoEventProcessor::collect,
    )

    /**
     * Every emission sends ShowAd, including a repeated screen, so any limiting is left to
     * onPromoEventWithCheck.
     */
    private val screenChangesJob: Job = lifecycleOwner.collectLatestLifecycleAware(
        flow = screenFlowProvider.screenFlow,
        collector = {
            Log.d("PromoEventHelper", "screen changed: $it")
            promoEventInteractor.onPromoEventWithCheck(PromoEvent.ShowAd)
        },
    )

    fun happyMoment() {
        // Running in the owner's lifecycleScope makes the call asynchronous and cancels it when
        // the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            promoEventInteractor.onHappyMoment()
        }
    }

    fun showMoreApps() {
        // Unlike screen changes, this uses onPromoEvent rather than the checked variant and runs
        // on the caller's thread.
        promoEventInteractor.onPromoEvent(PromoEvent.MoreApps)
    }

    companion object {
        /**
         * Volatile lets other threads see the instance set inside the synchronized block without
         * taking the lock.
         */
        @Volatile
        var instance: PromoEventHelper? = null
            private set

        /**
         * With the default process owner, both collections pause whenever no activity of the app
         * is resumed.
         */
        fun initialize(
            context: Context,
            promoConfig: PromoConfig,
            storage: PromoEventStorage,
            promoEventRules: List<PromoEventRule>,
            lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
            themeWrapper: (@Composable ((@Composable () -> Unit) -> Unit))? = null,
            adsProvider: Deferred<AdsProvider>,
            screenFlow: ScreenFlowProvider,
            onPromoEventInteracted: (PromoEventId) -> Unit,
        ) {
            Log.d("PromoEventHelper", "initialize")
            synchronized(this) {
                // Later calls change nothing and drop all their arguments, so the first
                // configuration stays in place.
                if (instance == null) {
                    instance = PromoEventHelper(
                        promoEventInteractor = PromoEventInteractor(
                            promoEventSelector = PromoEventSelector(
                                storage = storage,
                                eventRules = promoEventRules,
                            ),
                            cappingSeconds = promoConfig.promoEventsCappingSeconds,
                        ),
                        lifecycleOwner = lifecycleOwner,
                        promoEventProcessor = PromoEventProcessor(
                            context = context,
                            storage = storage,
                            themeWrapper = themeWrapper,
                            adsProvider = adsProvider,
                            onPromoEventInteracted = onPromoEventInteracted,
                            promoConfig = promoConfig,
                        ),
                        screenFlowProvider = screenFlow,
                    )
                }
            }
        }
    }

}

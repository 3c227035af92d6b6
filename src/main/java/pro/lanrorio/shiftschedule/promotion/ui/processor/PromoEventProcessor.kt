/*
 * Routes each promotion event either straight to the interaction callback or to one of two
 * activities, configured through static fields those activities share with this class: a callback,
 * a theme wrapper and a dialog ad loader. An activity starts, and the event is stored as shown
 * with the current time, only while its callback field is null.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.Composable
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.lanrorio.shiftschedule.promotion.domain.AdsProvider
import pro.lanrorio.shiftschedule.promotion.domain.PromoConfig
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventStorage
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog.PromoEventDialogActivity
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.PromoEventFullScreenActivity

class PromoEventProcessor(
    private val context: Context,
    private val storage: PromoEventStorage,
    private val themeWrapper: (@Composable ((@Composable () -> Unit) -> Unit))? = null,
    private val adsProvider: Deferred<AdsProvider>,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val onPromoEventInteracted: (event: PromoEvent) -> Unit,
    private val promoConfig: PromoConfig,
) {

    init {
        // Every processor built overwrites this static field, so the last one constructed wins;
        // the lambda waits for the deferred ads provider and converts the configured delay from
        // seconds, e.g. 3 s becomes 3000 ms.
        PromoEventDialogActivity.loadAd = {
            val adsProvider = adsProvider.await()
            adsProvider.loadAndShowAd(it, TimeUnit.SECONDS.toMillis(promoConfig.loadingAdsDelaySeconds))
        }
    }

    suspend fun collect(event: PromoEvent) {
        Log.d("PromoEventProcessor", "Received event: $event")

        if (event == PromoEvent.NoEventAvailable) {
            onPromoEventInteracted(event)
        } else {
            startActivity(event)
        }

        // Suspends the caller for one second after every event, including NoEventAvailable and
        // events that started nothing.
        withContext(Dispatchers.IO) {
            delay(1000)
        }
    }

    private fun startActivity(event: PromoEvent) {
        // Read before launching, because the start methods fill the callback; true means this call
        // will open an activity and the event should be recorded.
        val willStart = if (event.shouldShowFullScreen()) {
            PromoEventFullScreenActivity.callback == null
        } else {
            PromoEventDialogActivity.callback == null
        }
        if (event.shouldShowFullScreen()) {
            startFullScreenActivity(event)
        } else {
            startDialogActivity(event)
        }

        // Fire-and-forget on a fresh scope: collect does not wait for the save, and exceptions
        // there do not reach its caller.
        if (willStart) CoroutineScope(dispatcher).launch {
            storage.saveEventShown(event, Instant.now())
        }
    }

    /**
     * Decided by the event class's simple name only: a class named MoreApps goes full-screen, and
     * every other event uses the dialog.
     */
    private fun PromoEvent.shouldShowFullScreen(): Boolean = this::class.java.simpleName == "MoreApps"

    private fun startDialogActivity(event: PromoEvent) {

        if (PromoEventDialogActivity.themeWrapper == null && themeWrapper != null) {
            PromoEventDialogActivity.themeWrapper = themeWrapper
        }

        val intent = Intent(context, PromoEventDialogActivity::class.java).apply {
            // Required when starting an activity from a non-activity context
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Only the event's class name is passed, so the activity must rebuild the event from
            // that name.
            putExtra("event", event::class.java.name)
        }

        if (PromoEventDialogActivity.callback == null) {
            PromoEventDialogActivity.callback = {
                onPromoEventInteracted(event)
            }
            context.startActivity(intent)
        }
    }

    private fun startFullScreenActivity(event: PromoEvent) {

        if (PromoEventFullScreenActivity.themeWrapper == null && themeWrapper != null) {
            PromoEventFullScreenActivity.themeWrapper = themeWrapper
        }

        val intent = Intent(context, PromoEventFullScreenActivity::class.java).apply {
            // Required when starting an activity from a non-activity context
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("event", event::class.java.name)
        }

        if (PromoEventFullScreenActivity.callback == null) {
            PromoEventFullScreenActivity.callback = {
                onPromoEventInteracted(event)
            }
            context.startActivity(intent)
        }
    }
}

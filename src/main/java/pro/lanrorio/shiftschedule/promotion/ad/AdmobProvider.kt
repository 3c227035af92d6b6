/*
 * Keeps at most one shared interstitial load, held in interstitialAdDeferred and guarded by
 * adLock. Lifecycle events manage that slot. ON_START starts a load if the slot is empty, ON_STOP
 * clears it after delayBeforeRemoveAd, and ON_DESTROY clears it at once. loadAndShowAd waits up to
 * a timeout for the shared load, starting one if needed. It then shows the ad and suspends until
 * the ad is dismissed or fails to show. Each of those outcomes, and a missing ad, starts the next
 * preload. Once an ad is on screen the slot is cleared, so the same ad object is never returned
 * twice.
 */
package pro.lanrorio.shiftschedule.promotion.ad

import android.app.Activity
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import pro.lanrorio.shiftschedule.promotion.domain.AdsProvider
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AdmobProvider(
    lifecycleOwner: LifecycleOwner,
    private val adLoader: AdLoader,
    private val adUnitId: String,
    private val delayBeforeRemoveAd: Long,
) : AdsProvider {

    @Volatile
    private var interstitialAdDeferred: Deferred<AdManagerInterstitialAd?>? = null

    /**
     * Only ON_STOP sets this job. ON_START cancels it, so returning within the delay keeps the ad
     * that was already loaded.
     */
    private var removeAdJob: Job? = null

    private val adLock = Any()

    init {
        Log.d(TAG, "AdmobProvider init")
        lifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        Log.d(TAG, "ON_START, preloading add")
                        // The pending removal is cancelled before the empty-slot check, so it
                        // cannot wipe a kept or newly started load after the restart.
                        removeAdJob?.cancel()

                        synchronized(adLock) {
                            if (interstitialAdDeferred == null) {
                                preloadAd()
                            }
                        }
                    }

                    Lifecycle.Event.ON_STOP -> {
                        // This runs in the lifecycle's coroutine scope, so destruction also
                        // cancels a pending removal.
                        removeAdJob = lifecycleOwner.lifecycle.coroutineScope.launch {
                            delay(delayBeforeRemoveAd)
                            synchronized(adLock) {
                                interstitialAdDeferred = null
                            }
                            Log.d(TAG, "Ad removed after 30 seconds in stopped state.")
                        }
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        synchronized(adLock) {
                            Log.d(TAG, "ON_DESTROY, set ad to null")
                            interstitialAdDeferred = null
                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            },
        )
    }

    override suspend fun loadAndShowAd(activity: Activity, timeoutMillis: Long) {
        val loadedAd = loadInterstitialAd(timeoutMillis)
        Log.d(TAG, "Ad loaded: $loadedAd")
        showAdAndPreloadNext(loadedAd, activity)
    }

    private suspend fun showAdAndPreloadNext(ad: AdManagerInterstitialAd?, activity: Activity) {
        // The coroutine resumes on dismissal or on failure to show. The "showed" callback only
        // clears the slot and does not resume.
        suspendCoroutine { continuation ->
            if (ad != null) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.")
                        // preloadAd replaces the slot with a fresh load, ready for the next call.
                        preloadAd()
                        continuation.resume(Unit)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "Ad failed to show: ${adError.message}")
                        preloadAd()
                        continuation.resume(Unit)
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad showed fullscreen content.")
                        synchronized(adLock) {
                            // Clearing the slot here makes the next loadAndShowAd or ON_START
                            // begin a new load instead of reusing this ad.
                            interstitialAdDeferred = null
                        }
                    }
                }

                ad.show(activity)
            } else {
                Log.d(TAG, "Ad wasn't ready yet.")
                // The caller returns at once without an ad, while a new load is queued for next
                // time.
                continuation.resume(Unit)
                preloadAd()
            }
        }
    }

    /**
     * Load an ad and return a result in [timeoutMillis] milliseconds
     */
    private suspend fun loadInterstitialAd(timeoutMillis: Long): AdManagerInterstitialAd? {
        // When the time runs out this yields null. showAdAndPreloadNext then takes its no-ad
        // branch and starts a fresh load. For example, with a 3000 ms timeout and a 5000 ms load,
        // this call shows nothing.
        return withTimeoutOrNull(timeoutMillis) {
            // The check and the start share one lock, so concurrent callers await the same load
            // instead of starting two.
            val deferred = synchronized(adLock) {
                if (interstitialAdDeferred == null) {
                    preloadAd()
                }
                interstitialAdDeferred
            }
            deferred?.await()
        }
    }

    private fun preloadAd() {
        // This overwrites any existing Deferred without cancelling it. Callers that already hold
        // the lock can call it, because JVM monitors are reentrant.
        synchronized(adLock) {
            Log.d(TAG, "Preloading ad")
            interstitialAdDeferred = adLoader.loadAd(adUnitId)
        }
    }

    companion object {

        private const val TAG = "AdmobProvider"
    }
}

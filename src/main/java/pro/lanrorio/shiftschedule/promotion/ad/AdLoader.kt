/*
 * Turns the callback-based interstitial load of the Google Mobile Ads SDK into a coroutine result.
 * loadAd starts an async block on the main dispatcher. That block builds a default request and
 * suspends until one of the two load callbacks resumes it. Callers await the returned Deferred and
 * get the loaded ad, or null if loading failed.
 */
package pro.lanrorio.shiftschedule.promotion.ad

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AdLoader(
    private val context: Context,
) {

    fun loadAd(adUnitId: String): Deferred<AdManagerInterstitialAd?> {
        // A new scope is created for each call with no parent job, so no caller's cancellation
        // reaches the load. Dispatchers.Main keeps the SDK load call on the main thread.
        return CoroutineScope(Dispatchers.Main).async {
            val adRequest = AdManagerAdRequest.Builder().build()

            // Each load ends in exactly one of the two callbacks below, which resumes the
            // continuation once. A load error resumes with null instead of throwing, so await does
            // not throw on load errors.
            suspendCoroutine { continuation ->
                AdManagerInterstitialAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    object : AdManagerInterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                            Log.d(TAG, "Ad was preloaded.")
                            continuation.resume(ad)
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(TAG, "domain: ${adError.domain}, code: ${adError.code}, " + "message: ${adError.message}")
                            continuation.resume(null)
                        }
                    },
                )
            }
        }
    }

    companion object {

        private const val TAG = "AdLoader"
    }
}

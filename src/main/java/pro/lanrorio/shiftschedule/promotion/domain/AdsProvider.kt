package pro.lanrorio.shiftschedule.promotion.domain

import android.app.Activity

/**
 * Loads an ad and shows it on the given activity, reporting the outcome.
 */
internal interface AdsProvider {

    suspend fun loadAndShowAd(activity: Activity, timeout: Long): AdLoadResult
}

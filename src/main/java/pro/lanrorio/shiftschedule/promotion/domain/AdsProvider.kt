package pro.lanrorio.shiftschedule.promotion.domain

import android.app.Activity

/**
 * Loads an ad and shows it on the given activity; returns once the ad is gone or none came.
 */
interface AdsProvider {

    suspend fun loadAndShowAd(activity: Activity, timeout: Long)
}

/*
 * An AdsProvider whose loadAndShowAd returns immediately, without loading or showing any ad.
 */
package pro.lanrorio.shiftschedule.promotion.ad

import android.app.Activity
import pro.lanrorio.shiftschedule.promotion.domain.AdsProvider

object EmptyAdsProvider : AdsProvider {

    override suspend fun loadAndShowAd(activity: Activity, timeoutMillis: Long) {}
}

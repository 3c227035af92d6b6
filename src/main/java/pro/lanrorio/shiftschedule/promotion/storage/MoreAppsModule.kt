/*
 * Supplies the MoreAppsProvider factory, and each call returns a new HTTP-backed provider aimed at
 * one fixed endpoint.
 */
package pro.lanrorio.shiftschedule.promotion.storage

import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProvider
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProviderFactory

object MoreAppsModule : MoreAppsProviderFactory {
    override fun moreAppsProvider(): MoreAppsProvider {
        return MoreAppsProviderImpl("https://apps.example/api/data/apps")
    }
}

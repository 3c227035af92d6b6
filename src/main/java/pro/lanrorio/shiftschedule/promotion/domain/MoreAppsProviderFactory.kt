/*
 * Creates the MoreAppsProvider used by code inside this module.
 */
package pro.lanrorio.shiftschedule.promotion.domain

internal interface MoreAppsProviderFactory {
    fun moreAppsProvider(): MoreAppsProvider
}

/*
 * Source of the promoted apps list, fetched by a suspending call.
 */
package pro.lanrorio.shiftschedule.promotion.domain

interface MoreAppsProvider {
    suspend fun getMoreApps(): MoreAppsData
}

/*
 * Wraps the list of promoted apps that a provider returns.
 */
package pro.lanrorio.shiftschedule.promotion.domain

data class MoreAppsData(
    val apps: List<AppInfo>,
)

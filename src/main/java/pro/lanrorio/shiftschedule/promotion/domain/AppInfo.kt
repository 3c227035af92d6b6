/*
 * Holds one promoted app's store listing: text fields, a numeric rating and a feature list.
 */
package pro.lanrorio.shiftschedule.promotion.domain

data class AppInfo(
    val description: String,
    val downloads: String,
    val imageUrl: String,
    val lastUpdated: String,
    val name: String,
    val price: String,
    val rating: Double,
    val reviews: String,
    val size: String,
    val url: String,
    val features: List<Any?>,
)

/*
 * The states of the more-apps list: loading, loaded with its data, or one of three errors, two of
 * which keep their exception.
 */
package pro.lanrorio.shiftschedule.promotion.domain

sealed class MoreAppsState {
    data object Loading : MoreAppsState()
    data class Success(val data: MoreAppsData) : MoreAppsState()

    sealed class Error : MoreAppsState() {
        data object NoData : Error()
        data class Network(val exception: Exception) : Error()
        data class Unknown(val exception: Exception) : Error()
    }
}

/*
 * Turns one provider fetch into a flow of states: Loading first, then a single Success or Error.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MoreAppsInteractor(
    private val moreAppsProvider: MoreAppsProvider,
) {
    operator fun invoke(packageName: String): Flow<MoreAppsState> = flow {
        emit(MoreAppsState.Loading)
        val state: MoreAppsState = try {
            val response = moreAppsProvider.getMoreApps()
            // Drops apps whose url contains the given package name and prefixes each image path
            // with the promo image base; if no apps remain, the state is NoData.
            response
                .apps
                .filter { app -> !app.url.contains(packageName) }
                .map { app -> app.copy(imageUrl = "https://promo.example/images/" + app.imageUrl) }
                .let { apps ->
                    if (apps.isEmpty()) {
                        MoreAppsState.Error.NoData
                    } else {
                        MoreAppsState.Success(response.copy(apps = apps))
                    }
                }
        } catch (e: IOException) {
            // IOException is caught before the general case, so network faults map to Network and
            // any other exception becomes Unknown.
            MoreAppsState.Error.Network(e)
        } catch (e: Exception) {
            MoreAppsState.Error.Unknown(e)
        }
        emit(state)
    }
}

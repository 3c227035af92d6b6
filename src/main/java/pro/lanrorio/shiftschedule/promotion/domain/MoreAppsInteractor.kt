package pro.lanrorio.shiftschedule.promotion.domain

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MoreAppsInteractor(
    private val moreAppsProvider: MoreAppsProvider,
) {
    /**
     * Always emits Loading first, then exactly one outcome.
     */
    operator fun invoke(packageName: String): Flow<MoreAppsState> = flow {
        emit(MoreAppsState.Loading)
        try {
            val response = moreAppsProvider.getMoreApps()
            // Drops any app whose url contains packageName as a substring, and prefixes each
            // imageUrl with the image host.
            response
                .apps
                .filter { app -> !app.url.contains(packageName) }
                .map { app -> app.copy(imageUrl = "https://promo.example/images/" + app.imageUrl) }
                .let { apps ->
                    if (apps.isEmpty()) {
                        // An empty list after filtering is NoData, not Success.
                        emit(MoreAppsState.Error.NoData)
                    } else {
                        emit(MoreAppsState.Success(response.copy(apps = apps)))
                    }
                }
        } catch (e: IOException) {
            // IOException is caught before the generic catch so it is reported as Network.
            emit(MoreAppsState.Error.Network(e))
        } catch (e: Exception) {
            emit(MoreAppsState.Error.Unknown(e))
        }
    }
}

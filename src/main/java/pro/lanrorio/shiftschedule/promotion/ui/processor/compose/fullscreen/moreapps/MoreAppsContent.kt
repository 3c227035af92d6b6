/*
 * Shows a full-screen list of other apps through three overloads that run in a chain. The outer
 * one builds an interactor from the application context. The middle one turns that interactor's
 * flow into state, starting at Loading. The private one draws that state and sends back presses to
 * onDismiss.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.moreapps

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pro.lanrorio.shiftschedule.promotion.domain.AppInfo
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsInteractor
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProviderFactory
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsState
import pro.lanrorio.shiftschedule.promotion.ui.R

@Composable
fun MoreAppsContent(
    onAppClick: (AppInfo) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The Application class must implement MoreAppsProviderFactory, otherwise this cast throws
    // ClassCastException at composition time.
    val moreAppsProviderFactory = context.applicationContext as MoreAppsProviderFactory
    // With no keys, remember builds the interactor and calls moreAppsProvider() only the first
    // time this composable enters the composition. Later recompositions reuse the same instance.
    val moreAppsInteractor = remember { MoreAppsInteractor(moreAppsProviderFactory.moreAppsProvider()) }
    MoreAppsContent(
        modifier = modifier,
        moreAppsInteractor = moreAppsInteractor,
        onAppClick = onAppClick,
        onDismiss = onDismiss,
    )
}

@Composable
fun MoreAppsContent(
    moreAppsInteractor: MoreAppsInteractor,
    onAppClick: (AppInfo) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val packageName = LocalContext.current.packageName
    // The flow is created once and kept across recompositions. Building it inline would hand a new
    // flow to collectAsStateWithLifecycle on each recomposition and restart collection.
    val appsFlow = remember { moreAppsInteractor(packageName) }
    // The screen shows Loading until the flow emits. Collection follows the lifecycle, so
    // emissions are only gathered while the owner is at least STARTED.
    val state by appsFlow.collectAsStateWithLifecycle(MoreAppsState.Loading)
    MoreAppsContent(
        modifier = modifier,
        state = state,
        onAppClick = onAppClick,
        onDismiss = onDismiss,
    )
}

@Composable
private fun MoreAppsContent(
    modifier: Modifier,
    state: MoreAppsState,
    onAppClick: (AppInfo) -> Unit,
    onDismiss: () -> Unit,
) {
    // Because this is always enabled, a back press while the screen is composed calls onDismiss
    // instead of the default back handling.
    BackHandler(enabled = true, onBack = onDismiss)
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // NoData and Loading are matched by equality as single values. The other cases are matched
        // by type with is.
        when (state) {
            MoreAppsState.Error.NoData -> Text(
                text = stringResource(R.string.no_apps_available),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )

            is MoreAppsState.Error.Network -> Text(
                text = stringResource(R.string.network_error_occurred),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )

            is MoreAppsState.Error.Unknown -> Text(
                text = stringResource(R.string.unexpected_error_occurred),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )

            MoreAppsState.Loading -> CircularProgressIndicator()

            is MoreAppsState.Success -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Static header above the list of apps
                item {
                    // The title is the first lazy item, so it scrolls away with the list rather
                    // than staying fixed.
                    Text(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        text = stringResource(R.string.more_apps),
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
                // Returning null for every row gives all app cards the same content type, so rows
                // can be reused for one another. Without a key, each row is identified by its
                // position in the list.
                items(state.data.apps, contentType = { null }) { app ->
                    AppCard(app = app, onAppClick = { onAppClick(app) })
                }
            }
        }
    }
}

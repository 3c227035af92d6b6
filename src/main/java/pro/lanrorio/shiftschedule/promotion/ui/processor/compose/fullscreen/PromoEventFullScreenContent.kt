/*
 * Builds a Material 3 Scaffold. The back icon in the top bar calls onDismiss, and the body is
 * MoreAppsContent, padded by the Scaffold's insets so the list starts below the bar. A click on an
 * app first starts an ACTION_VIEW activity for the app's url and then calls onActionDone, so the
 * action is reported only after the activity is started.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import pro.lanrorio.shiftschedule.promotion.ui.R
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.moreapps.MoreAppsContent

/**
 * The more-apps screen (the only full-screen event): a top bar with a back arrow over the list.
 * A click on an app opens its store listing and reports the action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromoEventFullScreenContent(
    event: String,
    onActionDone: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Read during composition, because the click lambda runs later and has no composition scope of
    // its own to read it from.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.more_apps_from_us)) },
                navigationIcon = { IconButton(onClick = onDismiss, content = GoBackIcon) },
            )
        },
    ) { padding ->
        MoreAppsContent(
            onAppClick = { app ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.url)))
                onActionDone()
            },
            onDismiss = onDismiss,
            modifier = Modifier.padding(padding),
        )
    }
}

/*
 * Runs the ad-loading hook once when this composable enters composition, then calls onDismiss; a
 * spinner appears only if loading is still running after 400 ms.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Отображение рекламы
 */
@Composable
fun ShowAds(
    onDismiss: () -> Unit,
) {
    // If the context is not an Activity, activity is null, nothing is loaded and onDismiss is
    // never called.
    val activity = LocalContext.current as? Activity
    var showLoading by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        val loadAdJob = launch {
            activity?.let {
                PromoEventDialogActivity.loadAd?.invoke(it)

                // Called even when loadAd is null, as long as an Activity exists.
                onDismiss()
            }
        }

        // Show the progress indicator only if loading takes noticeably long
        delay(400)

        // A load finishing at 250 ms never shows the spinner; one finishing at 900 ms shows it
        // from 400 ms on.
        if (loadAdJob.isActive) {
            showLoading = true
        }

        // Waits for the load to end so the spinner can then be hidden.
        loadAdJob.join()

        if (showLoading) showLoading = false
    }

    if (showLoading) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
        }
    }
}

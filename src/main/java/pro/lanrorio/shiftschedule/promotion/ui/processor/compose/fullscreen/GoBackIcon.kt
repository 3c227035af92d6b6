/*
 * Supplies a reusable composable lambda that draws the auto-mirrored back arrow, which flips to
 * point the right way in right-to-left layouts.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val GoBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Go Back"
    )
}

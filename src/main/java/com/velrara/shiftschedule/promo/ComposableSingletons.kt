package com.velrara.shiftschedule.promo

import androidx.compose.runtime.Composable
import com.velrara.shiftscheduledonation.ui.theme.AppTheme

object ComposableSingletons {

  internal object PromoUtilsKt {
    /**
     * Wraps promo content in the app theme and is passed as the promo helper's themeWrapper.
     */
    val appThemeWrapper: @Composable ((@Composable () -> Unit) -> Unit) =
      { content: @Composable () -> Unit ->
        AppTheme {
          content()
        }
      }

  }
}

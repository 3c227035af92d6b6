/*
 * Holds shared composable lambdas for the app card. One is a centered bold label from the
 * get_it_now string resource; it has a RowScope receiver so it can be passed as row content. The
 * other is private: it builds one AppInfo and renders AppCard with it and an empty lambda.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.moreapps

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import pro.lanrorio.shiftschedule.promotion.domain.AppInfo
import pro.lanrorio.shiftschedule.promotion.ui.R

object AppCardComposableSingletons {
  /**
   * Kept as a val in an object, so every caller gets the same lambda instance instead of making a
   * new one.
   */
  internal val `getItNowLabel` : @Composable RowScope.() -> Unit = @Composable {
      val textAlign = TextAlign.Center
    Text(text = stringResource(id = R.string.get_it_now), fontWeight = FontWeight.Companion.Bold, textAlign = textAlign)
  }


  private val `appCardPreview` : @Composable () -> Unit = @Composable {
    val app = AppInfo("Make managing your work shifts effortless with Shift Schedule", "500K+", "https://images.example/apps/shift-calendar-roster.webp", "March 15, 2024", "Shift Schedule + Alarm Clock", "Free", 4.0, "9.8K", "15 MB", "https://play.google.com/store/apps/details?id=com.example.workschedule", listOf("Shift Management", "Calendar Integration", "Team Collaboration"))
    AppCard(app, {})
  }

}

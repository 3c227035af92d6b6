/*
 * Keeps one shared header lambda for the more-apps list. Its LazyItemScope receiver lets it be
 * passed as a lazy list item. It shows the discover_other_apps string centered, in the bodyLarge
 * style and onSurfaceVariant color of the current MaterialTheme.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.moreapps

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import pro.lanrorio.shiftschedule.promotion.ui.R

object MoreAppsContentComposableSingletons {
  internal val `discoverOtherAppsHeader` : @Composable LazyItemScope.() -> Unit = @Composable {
      val textAlign = TextAlign.Center
      val color = MaterialTheme.colorScheme.onSurfaceVariant
      val style = MaterialTheme.typography.bodyLarge
    Text(text = stringResource(id = R.string.discover_other_apps), color = color, textAlign = textAlign, style = style)
  }

}

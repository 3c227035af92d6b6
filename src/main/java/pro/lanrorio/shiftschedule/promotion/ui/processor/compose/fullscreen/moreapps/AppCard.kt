/*
 * Renders one app as a full-width card with 8 dp side margins. Inside 16 dp of padding, the name,
 * the description, a single line of figures and a button are stacked 8 dp apart. The card and the
 * button both call onAppClick, so a tap anywhere on the card acts like the button.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.moreapps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.lanrorio.shiftschedule.promotion.domain.AppInfo

/**
 * One listed app: name, description and store figures; the card and its button both open the app.
 */
@Composable
fun AppCard(app: AppInfo, onAppClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .clickable(onClick = onAppClick),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = app.name, style = MaterialTheme.typography.titleMedium)
            Text(text = app.description, style = MaterialTheme.typography.bodyMedium)
            // Joins the figures with middle dots. Example: rating 4.5, 10K+, 5 MB and Free give "★
            // 4.5 · 10K+ · 5 MB · Free".
            Text(
                text = "★ ${app.rating} · ${app.downloads} · ${app.size} · ${app.price}",
                style = MaterialTheme.typography.bodySmall,
            )
            // Aligned to the column's end edge, which is the right edge in left-to-right layouts;
            // its label is a shared composable lambda.
            Button(
                onClick = onAppClick,
                modifier = Modifier.align(Alignment.End),
                content = AppCardComposableSingletons.getItNowLabel,
            )
        }
    }
}

/*
 * Shows a promo dialog in a rounded Surface and picks its content by comparing the event string
 * with the JVM class names of PromoEvent subtypes. ShowAd gets only the dismiss callback. The
 * other known names, and any unknown name, build PromoView parameters through
 * mapPromoEventToParams, with unknown names using ShareApp's parameters.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent

@Composable
fun PromoEventDialogContent(
    event: String,
    onActionDone: () -> Unit,
    onDismiss: () -> Unit
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
    ) {
        // Matching uses Class.name, so callers must pass that JVM name and not a simple name.
        when (event) {
            PromoEvent.ShowAd::class.java.name -> {
                ShowAds(onDismiss)
            }

            PromoEvent.RateUs::class.java.name -> {
                PromoView(mapPromoEventToParams(PromoEvent.RateUs::class, onActionDone, onDismiss))
            }

            PromoEvent.ShareApp::class.java.name -> {
                PromoView(mapPromoEventToParams(PromoEvent.ShareApp::class, onActionDone, onDismiss))
            }

            PromoEvent.GetPro::class.java.name -> {
                // GetPro's action ignores the Context and only calls onActionDone; keying remember
                // on that callback rebuilds the lambda only when the callback changes.
                PromoView(mapPromoEventToParams(PromoEvent.GetPro::class, onActionDone, onDismiss).copy(
                    onAction = remember<suspend (Context) -> Unit>(onActionDone) {
                        {
                            onActionDone()
                        }
                    },
                ))
            }

            else -> {
                PromoView(mapPromoEventToParams(PromoEvent.ShareApp::class, onActionDone, onDismiss))
            }
        }
    }
}

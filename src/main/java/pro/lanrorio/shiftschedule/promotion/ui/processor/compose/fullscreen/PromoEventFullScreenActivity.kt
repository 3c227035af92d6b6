/*
 * Shows the full-screen promo event content in an edge-to-edge activity, passing it the event
 * string, a completion hook and finish. Callers set the companion callback and optional theme
 * wrapper before starting it.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable

class PromoEventFullScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra becomes an empty string, so the content always receives a non-null
        // event.
        val event = intent.getStringExtra("event") ?: ""

        setContent {
            // Copied into a local so the null check and the call see the same value of the mutable
            // static.
            val themeWrapper = themeWrapper
            if (themeWrapper != null)
                themeWrapper {
                    PromoEventFullScreenContent(event, ::onActionDone, ::finish)
                }
            else
                PromoEventFullScreenContent(event, ::onActionDone, ::finish)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback survives rotation and is cleared only when the activity truly ends.
        if (!isChangingConfigurations)
            callback = null
    }

    private fun onActionDone() {
        callback?.invoke()
    }

    companion object {
        internal var callback: (() -> Unit)? = null
        internal var themeWrapper: (@Composable ((@Composable () -> Unit) -> Unit))? = null
    }
}

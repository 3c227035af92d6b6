/*
 * Shows a promo event as a dialog-styled activity that takes the event name from the intent. It
 * reports a completed action through a static callback before finishing. Companion state is set
 * from outside and shared by every instance.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable

internal class PromoEventDialogActivity : AppCompatActivity() {

    companion object {
        internal var callback: (() -> Unit)? = null
        internal var loadAd: (suspend (Activity) -> Unit)? = null
        internal var themeWrapper: (@Composable ((@Composable () -> Unit) -> Unit))? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val event = intent.getStringExtra("event") ?: ""
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setNonDismissable()

        setContent {
            // invoke returns Unit, so the unwrapped fallback runs only when no theme wrapper is
            // set.
            themeWrapper?.invoke {
                PromoEventDialogContent(event, ::onActionDone, ::finish)
            } ?: PromoEventDialogContent(event, ::onActionDone, ::finish)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback survives a configuration-change recreation but is cleared once the activity
        // really ends, so a later launch needs it set again.
        if (!isChangingConfigurations) callback = null
    }

    private fun onActionDone() = this.also {
        callback?.invoke()
    }.finish()

    override fun setTitle(title: CharSequence?) = super.setTitle("Whatever")

    private fun setNonDismissable() = setFinishOnTouchOutside(false)
}

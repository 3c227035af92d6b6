/*
 * Bundles the callbacks, the optional drawable icon, the message resource ids and the texts passed
 * to PromoView.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import android.content.Context
import androidx.annotation.DrawableRes

data class PromoViewParams(
    val onDismiss: () -> Unit,
    val onAction: suspend (Context) -> Unit,
    @DrawableRes val actionIcon: Int?,
    val promoMessagesIds: List<Int>,
    val title: String,
    val actionText: String,
    val actionButtonText: String
)

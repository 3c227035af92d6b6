/*
 * Turns a promotion event type into the display settings and handlers for the promo dialog,
 * reading every title and button text from string resources during composition. After each event's
 * own action, the caller's onActionDone runs. onDismiss is passed through unchanged.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import kotlin.reflect.KClass
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.ui.R
import pro.lanrorio.shiftschedule.promotion.ui.processor.rateUs
import pro.lanrorio.shiftschedule.promotion.ui.processor.shareApp

@Composable
internal fun mapPromoEventToParams(
    event: KClass<*>,
    onActionDone: () -> Unit,
    onDismiss: () -> Unit,
): PromoViewParams {
    // Matching is by exact class equality, so only these three KClass values are accepted; any
    // other class, a subclass included, reaches the else branch and throws.
    return when (event) {
        PromoEvent.ShareApp::class -> {
            // The app name is resolved first because the share text takes it as a format argument.
            val appName = stringResource(R.string.app_name)
            PromoViewParams(
                onDismiss = onDismiss,
                onAction = { shareApp(it).also { onActionDone() } },
                actionIcon = R.drawable.ic_share,
                promoMessagesIds = shareMessages,
                title = stringResource(R.string.share_with_friends),
                actionText = stringResource(R.string.share_with_friends_message, appName),
                actionButtonText = stringResource(R.string.share)
            )
        }

        PromoEvent.RateUs::class -> PromoViewParams(
            onDismiss = onDismiss,
            onAction = { rateUs(it).also { onActionDone() } },
            actionIcon = R.drawable.ic_google_play,
            promoMessagesIds = rateMessages,
            title = stringResource(R.string.rate_us),
            actionText = stringResource(R.string.rate_us_message),
            actionButtonText = stringResource(R.string.rate_us)
        )

        // Unlike the other two branches, this action has no effect of its own and only reports
        // completion.
        PromoEvent.GetPro::class -> PromoViewParams(
            onDismiss = onDismiss,
            onAction = { onActionDone() },
            actionIcon = R.drawable.ic_get_pro,
            promoMessagesIds = getProMessages,
            title = stringResource(R.string.get_pro),
            actionText = stringResource(R.string.get_pro_message),
            actionButtonText = stringResource(R.string.get_pro)
        )

        else -> throw IllegalArgumentException("Unsupported event type")
    }
}

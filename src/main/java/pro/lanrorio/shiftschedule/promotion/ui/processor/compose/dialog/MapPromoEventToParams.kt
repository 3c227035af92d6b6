package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import kotlin.reflect.KClass
import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.ui.R
import pro.lanrorio.shiftschedule.promotion.ui.processor.rateUs
import pro.lanrorio.shiftschedule.promotion.ui.processor.shareApp

/**
 * Maps a promo event class to the dialog's text, image and callbacks. It resolves string
 * resources, so it must be called during composition.
 */
@Composable
internal fun mapPromoEventToParams(
    event: KClass<*>,
    onActionDone: () -> Unit,
    onDismiss: () -> Unit,
): PromoViewParams {
    // Matches by exact class equality, so a subclass of a listed event falls through to the else
    // branch and throws.
    return when (event) {
        PromoEvent.ShareApp::class -> {
            // Resolved first because the share message is formatted with the app name.
            val appName = stringResource(R.string.app_name)
            PromoViewParams(
                onDismiss = onDismiss,
                onAction = { shareApp(it).also { onActionDone() } },
                imageRes = R.drawable.ic_share,
                state = shareMessages,
                title = stringResource(R.string.share_with_friends),
                message = stringResource(R.string.share_with_friends_message, appName),
                button = stringResource(R.string.share)
            )
        }

        PromoEvent.RateUs::class -> PromoViewParams(
            onDismiss = onDismiss,
            onAction = { rateUs(it).also { onActionDone() } },
            imageRes = R.drawable.ic_google_play,
            state = rateMessages,
            title = stringResource(R.string.rate_us),
            message = stringResource(R.string.rate_us_message),
            button = stringResource(R.string.rate_us)
        )

        // This action has no effect of its own here; it only reports completion.
        PromoEvent.GetPro::class -> PromoViewParams(
            onDismiss = onDismiss,
            onAction = { onActionDone() },
            imageRes = R.drawable.ic_get_pro,
            state = getProMessages,
            title = stringResource(R.string.get_pro),
            message = stringResource(R.string.get_pro_message),
            button = stringResource(R.string.get_pro)
        )

        else -> throw IllegalArgumentException("Unsupported event type")
    }
}

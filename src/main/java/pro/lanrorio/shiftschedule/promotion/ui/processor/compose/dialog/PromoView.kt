/*
 * Renders the body of a promotional dialog: a centered title, one randomly chosen promo message
 * with a call-to-action line, and a row holding a cancel button and a pulsing action button.
 * PromoView reads everything from PromoViewParams and passes the callbacks to Buttons. Buttons
 * wraps the suspend action so that dismissal follows it. PromotionButton runs that wrapped action
 * in its own coroutine and shows a spinner while it runs. buttonAnimation scales the button
 * between 1 and 1.2 without end.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.lanrorio.shiftschedule.promotion.ui.R

/**
 * Lays the title, message block and button row top to bottom with 16dp padding, and fills them
 * from params.
 */
@Composable
fun PromoView(params: PromoViewParams) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Title(params.title)
        // remember has no keys, so the message is picked once when this composable enters
        // composition and stays the same on recomposition, even if params changes later. random()
        // throws NoSuchElementException on an empty list.
        val promoMessageId = remember { params.promoMessagesIds.random() }
        PromotionCardContent(
            promoText = stringResource(promoMessageId),
            actionText = params.actionText,
        )

        Spacer(Modifier.height(16.dp))
        Buttons(
            params.onDismiss,
            params.onAction,
            Modifier.fillMaxWidth(),
            params.actionIcon,
            actionText = params.actionButtonText
        )
    }
}

@Composable
private fun Title(s: String) {
    Text(
        s,
        modifier = Modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth(),
        style = MaterialTheme.typography.headlineLarge,
        textAlign = TextAlign.Center
    )

}

@Composable
private fun Buttons(
    onDismiss: () -> Unit,
    onAction: suspend (Context) -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes actionIcon: Int? = null,
    actionText: String,
) {
    // Absolute arrangement ignores layout direction, so the buttons are packed toward the right
    // edge with 16dp between them, even in right-to-left locales.
    Row(
        modifier, horizontalArrangement = Arrangement.Absolute.spacedBy(
            16.dp,
            Alignment.End
        ), verticalAlignment = Alignment.Top
    ) {
        TextButton(onClick = onDismiss) {
            Text(stringResource(R.string.cancel))
        }
        val context = LocalContext.current
        // The wrapper is rebuilt only when onAction or onDismiss changes, and context is the one
        // captured when it was built. onDismiss runs only after onAction returns normally; if
        // onAction throws, the dialog is not dismissed.
        val action = remember(onAction, onDismiss) {
            suspend {
                onAction(context)
                onDismiss()
            }
        }

        // buttonAnimation().value is read during composition, so every animation frame recomposes
        // Buttons with the new scale.
        PromotionButton(actionText = actionText,
            scale = buttonAnimation().value,
            icon = {
                if (actionIcon != null)
                    Icon(
                        painterResource(actionIcon),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        MaterialTheme.colorScheme.onPrimary
                    )
            },
            onClick = action

        )

    }
}

@Composable
fun PromotionCardContent(
    promoText: String,
    actionText: String,
    content: @Composable () -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The slot is drawn above the promo text; PromoView passes none, so the empty default
        // applies there.
        content()
        Text(
            text = promoText,
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )


        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = actionText,
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}

@SuppressLint("ViewModelConstructorInComposable")
@Composable
private fun PromotionButton(
    actionText: String,
    modifier: Modifier = Modifier,
    scale: Float = 1f,
    icon: @Composable () -> Unit = {},
    onClick: suspend () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    var isLoading by remember { mutableStateOf(false) }
    // Each click launches a new coroutine in rememberCoroutineScope, which is cancelled when this
    // button leaves composition.
    Button(
        onClick = {
            coroutineScope.launch {
                isLoading = true
                try {
                    onClick()
                } finally {
                    isLoading = false
                }
            }
        },
        modifier = modifier.scale(scale)
    ) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(24.dp)
                    .progressSemantics(),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            // Контент кнопки
            icon()
            Spacer(Modifier.width(8.dp))
            Text(text = actionText)
        }
    }
}

@Composable
private fun buttonAnimation(animationDuration: Int = 1000): Animatable<Float, AnimationVector1D> {
    // The scale starts at 1 and is kept across recompositions.
    val scale = remember { Animatable(1f) }

    // The constant key starts the effect once when the composable enters composition, and
    // recomposition does not restart it. With the default 1000 ms and Reverse mode, the scale
    // rises from 1.0 to 1.2 in one second and falls back in the next, so one full pulse takes 2 s.
    LaunchedEffect(true) {
        scale.animateTo(
            targetValue = 1.2f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = animationDuration, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
    }
    return scale
}

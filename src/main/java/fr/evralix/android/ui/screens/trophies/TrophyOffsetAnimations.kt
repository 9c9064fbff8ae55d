/*
 * Animates the image, title and description offsets to zero at the same time, each over 700 ms
 * with fast-out-slow-in easing.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns right away, because each animation runs in its own child coroutine of the receiver
 * scope, so cancelling that scope stops them.
 */
internal fun CoroutineScope.animateOffsets(
        imageOffsetY: Animatable<Float, AnimationVector1D>,
        titleOffsetX: Animatable<Float, AnimationVector1D>,
        descriptionOffsetX: Animatable<Float, AnimationVector1D>,
) {
    // Separate launches because animateTo suspends until done; one coroutine would run them in
    // turn, 2100 ms instead of 700.
    launch {
        // From, say, 400f the image reaches 0f after 700 ms.
        imageOffsetY.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                        durationMillis = 700,
                        delayMillis = 0,
                        easing = FastOutSlowInEasing
                )
        )
    }
    launch {
        titleOffsetX.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                        durationMillis = 700,
                        delayMillis = 0,
                        easing = FastOutSlowInEasing
                )
        )
    }
    launch {
        descriptionOffsetX.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                        durationMillis = 700,
                        delayMillis = 0,
                        easing = FastOutSlowInEasing
                )
        )
    }
}

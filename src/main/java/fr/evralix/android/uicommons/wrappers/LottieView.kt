package fr.evralix.android.uicommons.wrappers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Compose wrapper for Lottie Animation
 * @param key the name of the Lottie asset animation, stored in the Assets dir
 * @param iterations the number of times to iterate through the animation, `Int.MAX_VALUE` means infinite
 * @param onAnimationEnd (hasFinished: Bool) block called when the animation reaches its end
 */
@Composable
fun LottieView(
    modifier: Modifier = Modifier,
    key: String,
    iterations: Int = 1,
    scale: ContentScale = ContentScale.Fit,
    paused: Boolean = false,
    onAnimationEnd: ((Boolean) -> Unit)? = null
) {
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset(key)
    )
    val state = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = !paused,
        iterations = iterations,
    )
    // derivedStateOf recomposes only when the end flag flips, not on every progress frame.
    val isAtEnd = remember {
        // Progress alone is not enough when iterations exceed 1; only the last iteration counts.
        // With Int.MAX_VALUE iterations this stays false.
        derivedStateOf { state.progress >= 1f && state.iteration == state.iterations }
    }

    LottieAnimation(
        composition = composition,
        progress = { state.progress },
        modifier = modifier,
        contentScale = scale,
    )

    if (onAnimationEnd != null && isAtEnd.value) {
        // Keyed on Unit, so it fires once each time the flag becomes true. It relaunches only if
        // the flag drops and rises again.
        LaunchedEffect(Unit) {
            onAnimationEnd(state.isAtEnd)
        }
    }
}

/*
 * Shows a congratulation screen after a personal goal is created. It stacks a Lottie animation in
 * a box sized from screen height, a header with the user's name filled in, and a body text.
 * Playback waits on a boolean state that a launched effect sets to true after 400 ms;
 * animateLottieCompositionAsState then advances the progress. Once the animation reports its end,
 * a second effect waits another 400 ms and calls the completion callback.
 */
package fr.evralix.android.features.personalgoals.views.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding

import kotlinx.coroutines.delay

/**
 * animationCompleted defaults to a no-op, so callers that need no completion signal can leave it
 * out.
 */
@Composable
fun PersonalGoalCreationAnimationView(displayName: String, animationCompleted: () -> Unit = {}) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.hand_thunder_anim))
    // Starts false, so the loaded composition stays on its first frame until the delayed effect
    // sets it; the state change recomposes and starts playback.
    val showAnimation = remember { mutableStateOf(false) }
    val animationState = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = showAnimation.value
    )
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Sizes come from screen height: with an 800 dp height, top padding is 88 dp, bottom
        // padding 40 dp, and the box is 200 by 200 dp.
        Box(
            Modifier
                .padding(
                    top = Singletons.screenHeight * 0.11f,
                    bottom = Singletons.screenHeight * 0.05f
                )
                .requiredSize(Singletons.screenHeight * 0.25f)
        ) {
            // Passing a lambda instead of the value lets LottieAnimation read progress when it
            // draws; remember keyed on the state object keeps the same lambda across
            // recompositions.
            val progress = remember(animationState) { { animationState.value } }
            LottieAnimation(
                composition = composition,
                progress = progress
            )
        }
        // The "username" placeholder in the localized header is replaced with displayName.
        Text(
            text = R.string.personalGoalsCreationCongratsHeader.localized.put("username", displayName),
            font = KwitFont.mainHeader.font,
            color = KwitColors.primaryRed,
            textAlign = TextAlign.Center,
            maxLines = 4,
            modifier = Modifier.padding(horizontal = defaultPadding)
        )
        Text(
            text = R.string.personalGoalsCreationCongratsText.localized,
            font = KwitFont.content.font,
            color = KwitColors.primaryMediumGrayAdaptive.current,
            textAlign = TextAlign.Center,
            maxLines = 4,
            modifier = Modifier.padding(horizontal = defaultPadding)
        )

        // Start playing the animation after a short delay
        LaunchedEffect(Unit) {
            // Keyed on Unit, so this runs once on first composition, not on every recomposition.
            delay(400)
            showAnimation.value = true
        }

        // Notify completion a moment after the animation has finished
        if (showAnimation.value && animationState.isAtEnd) {
            // This effect only enters composition once the condition holds, and it runs once while
            // it stays there; if the branch leaves composition before 400 ms, the coroutine is
            // cancelled and the callback is not called.
            LaunchedEffect(Unit) {
                delay(400)
                animationCompleted()
            }
        }
    }
}

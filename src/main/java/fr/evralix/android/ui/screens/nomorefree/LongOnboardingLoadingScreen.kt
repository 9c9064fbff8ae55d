/*
 * Shows a full-screen loading view with a looping Lottie animation under a centered, localized
 * header, and a suspend call that navigates to it and moves the header through three steps on a
 * timer. The composed view reads headerIndex, a Compose state, so each assignment in showAndAwait
 * recomposes LoadingText with the next string key. Callers await showAndAwait, which returns after
 * about five seconds without navigating away itself.
 */
package fr.evralix.android.ui.screens.nomorefree

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.uicontrols.general.KwitRoot
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.seconds

class LongOnboardingLoadingScreen(session: UiUserSession): KwitSessionProxyKView(session) {

    override val realView = ComposedCustomView(session.display as AndroidDisplay) {
        KwitRoot {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.onboarding_loading))
            // IterateForever keeps the animation progress cycling for as long as the screen is
            // composed.
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                LoadingText()
                LottieAnimation(composition = composition, progress = { progress })
            }
        }
    }
    
    /**
     * Compose state, so writing it from showAndAwait recomposes LoadingText; a plain Int would not
     * trigger a redraw.
     */
    private val headerIndex = mutableStateOf(0)

    // Steps through the loading headers, then returns once the last one has been shown.
    suspend fun showAndAwait() {
        // Reset before navigating so the first frame shows header 0 even if this screen is shown
        // again.
        headerIndex.value = 0
        display.root.navigate(this, Transitions.coverHorizontal)
        // Timeline: header 0 for 1s, header 1 for 1s, header 2 for 3s, about 5s in total.
        delay(1.seconds)
        headerIndex.value = 1
        delay(1.seconds)
        headerIndex.value = 2
        delay(3.seconds)
    }

    @Composable
    fun LoadingText() {
        // The key is built from the index, so index 2 reads "onboardingLoadingViewHeader2";
        // showAndAwait only sets 0 to 2.
        val header = getLocalized("onboardingLoadingViewHeader${headerIndex.value}")
        // The theme margin is in pixels, so it is divided by pixelsPerDP to get dp for the top
        // padding.
        Text(
            text = header,
            modifier = Modifier
                .padding(top = Dp(ClearTheme.defaultMargin / PX.pixelsPerDP))
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = fonts.bold25.jc,
        )
    }
}

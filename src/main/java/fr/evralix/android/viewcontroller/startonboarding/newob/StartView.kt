/*
 * Draws the onboarding start screen: a full-screen, cropped Lottie animation from an asset, whose
 * progress is read from the view model's animatable, with the coordinator-driven overlay on top.
 * Once the asset has loaded, a one-time effect forces the clear theme, logs the screen display and
 * starts the view model's routines.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.model.AppScreen
import fr.evralix.model.ThemeId
import kotlinx.coroutines.launch

@Composable
fun StartView(state: StartViewModel) {
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("onboardingAvatars.json"))
    // Before the composition loads it is null, so neither the screen nor the effect is composed
    // until then.
    composition?.let {
        Box(modifier = Modifier.fillMaxSize()) {
            LottieAnimation(
                composition = composition,
                progress = { state.animatable.progress },
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            StartOverlayView(state.coordinator)
        }

        // Keyed on Unit, so it runs once per entry into composition; start() is launched as a
        // child coroutine so the next call runs without waiting for it.
        LaunchedEffect(Unit) {
            KwitAppMinimal.instance!!.forcedTheme = ThemeId.clear
            KwitAppAnalytics.instance.logStartOBScreenDisplayed(AppScreen.start)
            launch { state.start() }
            state.launchPierreFabreOBIfNeeded()
        }
    }
}

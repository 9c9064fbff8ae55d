/*
 * Shows the final onboarding presentation step: an end-aligned message bubble, then a
 * start-aligned button wrapped in InitialFadeIn whose tap finishes onboarding, and logs the screen
 * display once.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.viewcontroller.startonboarding.newob.bottomPaddingToAvoidClipping
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.jetpackcompose.InitialFadeIn
import fr.evralix.model.AppScreen

import kotlin.math.roundToInt

@Composable
fun StartViewThirdScreenContent() {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((40 - bottomPaddingToAvoidClipping.value.roundToInt()).dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StartMessageBubbleView(
            Modifier.fillMaxWidth(),
            getLocalized(R.string.startPresentationThirdScreenRightMessage),
            getLocalized(R.string.startPresentationSecondScreenCharacterName),
            KwitColors.primaryLightGreen,
            position = StartMessageBubbleViewHorizontalPosition.end
        )
        InitialFadeIn(Modifier.align(Alignment.Start), 400, 1_000) {
            // The value InitialFadeIn hands its content is forwarded to the button; tapping it
            // reports onboarding as finished to viewModel.
            StartDoubleButtonView(getLocalized(R.string.startPresentationThirdScreenCTA), it) {
                viewModel.onStartOnboardingFinished()
            }
        }
    }
    // Keyed on Unit, so the analytics event fires once per entry into composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        KwitAppAnalytics.instance.logStartOBScreenDisplayed(AppScreen.startAnimationThirdScreenFirstMessage)
    }
}

/*
 * Shows one of the second onboarding screen's three messages in a speech bubble, picked by the
 * given state. The bubble is attributed to a named character on a light-green background. Whenever
 * the state changes, the matching analytics screen is logged.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.model.AppScreen

@Composable
fun StartViewSecondScreenContent(state: StartViewSecondScreenCoordinatorState) {
	Box(Modifier) {
		// Only firstMessage passes the logo drawable; the other two states pass null for imageId.
		StartMessageBubbleView(
			message = getLocalized(state.messageId),
			characterName = getLocalized(R.string.startPresentationSecondScreenCharacterName),
			characterBackgroundColor = KwitColors.primaryLightGreen,
			imageId = if (state == StartViewSecondScreenCoordinatorState.firstMessage) R.drawable.oms_logo else null
		)
		// Keyed on state, so moving from firstMessage to secondMessage restarts the effect and
		// logs the second-message screen.
		LaunchedEffect(state) {
			// This when is exhaustive over the enum, so adding a state without an AppScreen branch
			// here fails to compile.
			KwitAppAnalytics.instance.logStartOBScreenDisplayed(when (state) {
				StartViewSecondScreenCoordinatorState.firstMessage -> AppScreen.startAnimationSecondScreenFirstMessage
				StartViewSecondScreenCoordinatorState.secondMessage -> AppScreen.startAnimationSecondScreenSecondMessage
				StartViewSecondScreenCoordinatorState.thirdMessage -> AppScreen.startAnimationSecondScreenThirdMessage
			})
		}
	}
}

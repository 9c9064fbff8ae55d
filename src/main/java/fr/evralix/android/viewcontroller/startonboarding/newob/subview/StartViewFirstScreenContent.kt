/*
 * Renders the first onboarding screen. It shows a centered, bubble-shaped card holding a
 * congratulations heading above a centered motivation message. The outer column handles side and
 * bottom padding, and the inner column draws the card and spaces its two texts 16dp apart. A
 * screen-displayed analytics event is logged once each time this composable enters composition.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.viewcontroller.startonboarding.newob.bottomPaddingToAvoidClipping
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.AppScreen

@Composable
fun StartViewFirstScreenContent() {
	Column(
		Modifier.padding(horizontal = 32.dp, bottom = bottomPaddingToAvoidClipping),
		verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// Shadow and background both use the same centered BubbleShape, so the shadow outline
		// follows the card's white fill.
		Column(
			Modifier
				.kwitShadow(KwitColors.shadowAdaptive.current, BubbleShape(StartMessageBubbleViewHorizontalPosition.centered))
				.background(KwitColors.primaryWhite, BubbleShape(StartMessageBubbleViewHorizontalPosition.centered))
				.padding(),
			verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			Text(
				getLocalized(R.string.commonCongratulations),
				font = KwitFont.emphasizedImportantContent.font,
				color = KwitColors.primaryDarkGray
			)
			// The motivation string is centered and capped at four lines.
			Text(
				getLocalized(R.string.startMotivation),
				font = KwitFont.emphasizedContent.font,
				color = KwitColors.primaryMediumGrayAdaptive.current,
				textAlign = TextAlign.Center,
				maxLines = 4,
			)
		}
	}
	// Keyed on Unit, this effect runs only when the composable first enters composition, not on
	// recomposition, so the event is logged once per display.
	LaunchedEffect(Unit) {
		KwitAppAnalytics.instance.logStartOBScreenDisplayed(AppScreen.startAnimationFirstScreenMessage)
	}
}

/*
 * Composable content for the third start screen: one localized message bubble with its character
 * name, a red background, and the tail shifted toward the start side.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.runtime.Composable

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized

val startViewThirdScreenContentLambda = @Composable {
	StartMessageBubbleView(
		message = getLocalized(R.string.startPresentationThirdScreenLeftMessage),
		characterName = getLocalized(R.string.startPresentationThirdScreenLeftCharacterName),
		characterBackgroundColor = KwitColors.primaryRed,
		position = StartMessageBubbleViewHorizontalPosition.start
	)
}

/*
 * Wraps a label in a Box that handles clicks with a scale indication by default; when disabled,
 * only the caller's modifier is applied, so clicks do nothing.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fr.evralix.android.uicommons.views.buttons.ScaleIndication
import fr.evralix.applib.android.onClick

@Composable fun Button(
	modifier: Modifier = Modifier,
	interactionSource: MutableInteractionSource? = null,
	indication: Indication? = ScaleIndication,
	disabled: Boolean = false,
	onClick: () -> Unit,
	label: @Composable () -> Unit
) {
	// Keying remember on onClick keeps the suspend wrapper the same across recompositions until
	// onClick changes.
	Box(
		modifier = if (disabled) modifier else Modifier.onClick(
			indication = indication,
			interactionSource = interactionSource,
			action = remember<suspend () -> Unit>(onClick) { { onClick() } }
		).then(modifier),
		content = { label() }
	)
}

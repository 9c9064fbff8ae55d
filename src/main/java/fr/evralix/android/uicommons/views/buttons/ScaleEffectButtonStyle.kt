/*
 * Scales the modified element to 0.95 while its interaction source reports a press, animating back
 * to 1 on release. Without a source argument, the modifier creates and remembers one of its own.
 */
package fr.evralix.android.uicommons.views.buttons

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale

@Deprecated("Does not work", ReplaceWith("ScaleIndication"))
fun Modifier.scaleEffect(mutableInteractionSource: MutableInteractionSource? = null) = composed {
	// The remembered source survives recomposition, so the press state is not reset on every
	// frame.
	val source = mutableInteractionSource ?: remember { MutableInteractionSource() }
	val isPressed by source.collectIsPressedAsState()
	val scale by animateFloatAsState(if (isPressed) 0.95f else 1f, label = "ScaleEffect")
	this.scale(scale)
}

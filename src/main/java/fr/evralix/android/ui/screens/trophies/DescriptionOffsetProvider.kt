/*
 * Converts an animated float into a horizontal pixel offset for sliding the description.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class DescriptionOffsetProvider(val descriptionOffsetX: Animatable<Float, AnimationVector1D>) : (Density) -> IntOffset{
    /**
     * toInt truncates toward zero, so -12.7 gives x = -12.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(descriptionOffsetX.value.toInt(), 0)
}

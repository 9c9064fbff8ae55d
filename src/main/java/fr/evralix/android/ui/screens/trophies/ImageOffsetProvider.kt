/*
 * Converts an animated float into a vertical pixel offset for sliding the image.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class ImageOffsetProvider(val imageOffsetY: Animatable<Float, AnimationVector1D>): (Density) -> IntOffset{
    /**
     * Density is unused; 35.9 truncates to y = 35.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(0, imageOffsetY.value.toInt())
}

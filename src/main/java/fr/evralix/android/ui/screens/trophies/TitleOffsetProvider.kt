/*
 * Converts an animated float into a horizontal pixel offset, reading the value each time it is
 * invoked.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class TitleOffsetProvider(val titleOffsetX: Animatable<Float, AnimationVector1D>) :
        (Density) -> IntOffset {
    /**
     * Vertical offset is always zero.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(titleOffsetX.value.toInt(), 0)
}

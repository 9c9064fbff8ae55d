/*
 * Advances a trophy detail sequence by one step, or ends it on the last step. Otherwise a
 * coroutine snaps the three offsets to their start values before swapping the shown trophy, so it
 * first appears at those positions.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import fr.evralix.app.model.trophies.Trophy
import fr.evralix.stdlib.extensions.finish
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TrophyAnimationStep(
        val isLast: Boolean, val view: TrophyDetailView,
        val animationCoroutineScope: CoroutineScope,
        val imageOffsetY: Animatable<Float, AnimationVector1D>,
        val initialImageOffsetY: Float,
        val titleOffsetX: Animatable<Float, AnimationVector1D>,
        val initialTitleOffsetX: Float,
        val descriptionOffsetX: Animatable<Float, AnimationVector1D>,
        val initialXDescriptionOffset: Float,
        val trophyState: MutableState<Trophy>
) : () -> Unit {

    override fun invoke() {
        if (isLast) {
            // The last step hands off to the view's finisher instead of advancing.
            view.finisher.finish()
        } else
            animationCoroutineScope.launch {
                // Reset offsets to their start positions before showing the next trophy
                imageOffsetY.snapTo(initialImageOffsetY)
                titleOffsetX.snapTo(initialTitleOffsetX)
                descriptionOffsetX.snapTo(initialXDescriptionOffset)
                // Relies on isLast being set at the final index, or the incremented index runs
                // past trophies.
                view.trophyIndex += 1
                trophyState.value = view.trophies[view.trophyIndex]
            }
    }
}

/*
 * Shrinks the drawn content to 95% while pressed and springs it back to full size on release or
 * cancel. Once attached, the node collects press interactions into a shared Animatable, and draw
 * reads its value on each frame to scale the content around its center.
 */
package fr.evralix.android.uicommons.views.buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.node.DrawModifierNode
import kotlinx.coroutines.launch

internal class ScaleNode(
    private val interactionSource: InteractionSource
) : Modifier.Node(), DrawModifierNode {

    private val scale = Animatable(1f)

    override fun onAttach() {
        // The collection runs in the node's coroutine scope, which is cancelled when the node
        // detaches.
        coroutineScope.launch {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> {
                        scale.animateTo(0.95f, spring())
                    }

                    is PressInteraction.Release,
                    is PressInteraction.Cancel -> {
                        scale.animateTo(1f, spring())
                    }
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        // Reading the animated value during draw lets each animation frame trigger a redraw
        // without recomposition.
        val value = scale.value
        val pivot = center
        withTransform({
            scale(value, value, pivot = pivot)
        }) {
            this@draw.drawContent()
        }
    }
}

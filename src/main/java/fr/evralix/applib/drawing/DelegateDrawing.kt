/*
 * Wraps an observable drawing so that every draw or size query reads the current value through
 * get.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.obs.Obs

class DelegateDrawing(obs: Obs<out Drawing>) : Drawing {
    /**
     * Only get is called on the cast value, so the cast is used just for reading drawings out.
     */
    @Suppress("UNCHECKED_CAST")
    private val obs = obs as Obs<Drawing>
    override val draw = { canvas: Canvas -> this.obs.get().draw(canvas) }
    override fun intrinsicWidth(height: Float?) = obs.get().intrinsicWidth(height)
    override fun intrinsicHeight(width: Float?) = obs.get().intrinsicHeight(width)
}

fun Obs<out Drawing>.toDrawing() = DelegateDrawing(this)

/*
 * Draws a base drawing inside the canvas bounds combined with a padding margin, and reports the
 * base's sizes with the margin added.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.Margin

class PaddedDrawing(val base: Drawing, val padding: Margin) : Drawing {

    override val draw: (Canvas) -> Unit = { canvas ->
        canvas.draw(base, canvas.bounds + padding)
    }

    /**
     * A null height or null base result stays null.
     */
    override fun intrinsicWidth(height: Float?): Float? =
        base.intrinsicWidth(height?.minus(padding.height))?.plus(padding.width)

    override fun intrinsicHeight(width: Float?): Float? =
        base.intrinsicHeight(width?.minus(padding.width))?.plus(padding.height)

    override fun toString(): String = "PaddedDrawing($padding):$base"
}

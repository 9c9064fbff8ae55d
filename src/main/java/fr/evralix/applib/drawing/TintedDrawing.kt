/*
 * Draws a base drawing with the canvas tint set to a color, restoring the previous tint
 * afterwards; sizes come from the base.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.datatypes.Color

class TintedDrawing(private val base: Drawing, val color: Color): Drawing {
    override val draw: (Canvas) -> Unit = { canvas ->
        val tint = canvas.tint
        canvas.tint = color
        try {
            base.draw(canvas)
        } finally {
            canvas.tint = tint
        }
    }
    override fun intrinsicWidth(height: Float?): Float? = base.intrinsicWidth(height)
    override fun intrinsicHeight(width: Float?): Float? = base.intrinsicHeight(width)
    override infix fun tinted(color: Color?): TintedDrawing = if (color == null || color == this.color) this else TintedDrawing(base, color)
    override fun toString(): String = "Tinted-$color($base)"
}

/*
 * Paints the given fill over the canvas bounds, with fixed optional intrinsic sizes.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.datatypes.Fill

data class FillDrawing(@JvmField val fill: Fill, override val intrinsicWidth: Float? = null, override val intrinsicHeight: Float? = null) : Drawing {
    override val draw = { canvas: Canvas -> canvas.drawRect(canvas.bounds, fill = fill) }
    /**
     * The constraint is ignored, so the same stored size is returned whatever the other axis.
     */
    override fun intrinsicWidth(height: Float?) = intrinsicWidth
    override fun intrinsicHeight(width: Float?) = intrinsicHeight
    override fun toString() = "fill-$fill"
}

/*
 * Builds a list bullet: a circle of 10 dp radius in the given color, stroked at its full radius
 * or, when hollow, at 0.55 of it. A light line two units wide runs down from beneath the circle to
 * the bottom of its bounds, and the drawing's width argument is twice the radius.
 */
package fr.evralix.app.ui

import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.datatypes.Color

internal object KwitDrawings {
    fun listLeftDot(color: Color, hollow: Boolean): Drawing {
        val width = 2f
        val lineStyle = LineStyle(width, KwitPalette.light)
        val radius = 10 * PX.pixelsPerDP
        val point = Point(radius, radius)
        return Drawing("listLeftDot$color-$hollow", width * radius) {
            val style = LineStyle(if (hollow) radius * .55f else radius, color)
            drawHollowCircle(point, radius, style)
            drawLine(radius, 2f * radius, radius, bounds.bottom, lineStyle)
        }
    }
}

/*
 * Builds small reusable drawings: filled and outlined item markers sized from their bounds, and a
 * horizontal line whose style comes from a supplier and whose intrinsic height is its stroke
 * width.
 */
package fr.evralix.applib.drawing.common

import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.SimpleDrawing
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.min
import fr.evralix.stdlib.obs.observe
import kotlin.jvm.JvmStatic

object CommonDrawings {
    @JvmStatic
    fun itemDisc(color: Color): SimpleDrawing = Drawing("itemDisc-$color", 50 * PX.pixelsPerDP, 50 * PX.pixelsPerDP) {
        // The radius fits the shorter side, so bounds of 100 by 60 give a disc of radius 30
        // centred in them.
        val radius = min(bounds.width, bounds.height) / 2
        drawDisc(Point(bounds.centerX, bounds.centerY), radius, color)
    }

    @JvmStatic
    fun itemCircle(color: Color): SimpleDrawing = Drawing("itemDisc-$color", 50 * PX.pixelsPerDP, 50 * PX.pixelsPerDP) {
        // The stroke width is a quarter of the shorter side, so bounds of 60 by 100 give a stroke
        // of 15.
        drawHollowCircle(bounds, LineStyle(Math.min(bounds.width, bounds.height) / 4, color))
    }

    class HorizontalLineDrawing(style: () -> LineStyle) : Drawing {
        private val styleObs by observe(style)
        override val draw: Canvas.() -> Unit = {
            drawLine(bounds.left, bounds.centerY, bounds.right, bounds.centerY, styleObs)
        }
        /**
         * With no intrinsic width, the line spans whatever width the layout gives it.
         */
        override fun intrinsicWidth(height: Float?) = null
        override fun intrinsicHeight(width: Float?) = styleObs.strokeWidth
    }
}

/*
 * Draws a horizontal row of dots, one per pager page, giving the dot at the selected index the
 * selected style and every other dot the unselected style.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.ShapeStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.obs.observe

class PagerDots(val pager: Pager, style: () -> Style) : Drawing {
    data class Style(val radius: Float, val distanceBetweenCenters: Float, val selected: ShapeStyle, val unselected: ShapeStyle) {
        val dotSize = 2 * radius
    }

    private val styleObs = observe(style)
    override val draw: (Canvas) -> Unit = { c ->
        val style = styleObs()
        val selected = pager.selected().toInt()
        repeat(pager.size) { i ->
            val rect = RectBuilder().apply {
                left = style.distanceBetweenCenters * i
                top = 0f
                size = style.dotSize
            }.build()
            c.drawOval(rect, if (i == selected) style.selected else style.unselected)
        }
    }

    /**
     * Spans from the first dot's left edge to the last dot's right edge; with 3 pages, radius 4
     * and centers 12 apart, the width is 2*12+8 = 32.
     */
    override fun intrinsicWidth(height: Float?) = styleObs().run { (pager.size - 1) * distanceBetweenCenters + dotSize }

    override fun intrinsicHeight(width: Float?) = styleObs().dotSize
}

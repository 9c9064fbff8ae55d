/*
 * Draws a loading indicator made of three hollow circles that trace a triangle inside a square of
 * at most 48 dp. Only the fractional part of ratio is used, so the motion repeats with every whole
 * unit. While drawing, absoluteBounds is moved onto that square and then restored in the finally
 * block.
 */
package fr.evralix.app.ui

import fr.evralix.applib.AnimationHelper
import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.obs.Var
import kotlin.math.min

internal class KwitLoader: Drawing {
    @JvmField val ratio = Var(0f)
    private val lineStyle = LineStyle(2 * PX.pixelsPerDP, KwitPalette.light)
    @JvmField val animation = AnimationHelper {
        // Goes from 0 to 1.5e6 over a million seconds, which averages 1.5 units a second, or one
        // cycle every two thirds of a second.
        animate(ratio, 1_000_000.seconds, 0f, 1.5e6f)
    }

    // Three circles moving along the sides of a triangle
    override val draw: Canvas.() -> Unit = {
        val rect = bounds.getCenteredRectangle(Size2D(side)) ?: bounds.getFitRectangle(1f) ?: Rect.ZERO
        val relative = rect.relativeTo(bounds)
        val savedBounds = absoluteBounds
        absoluteBounds = relative.translated(savedBounds.left, savedBounds.top)
        try {
            val t = ratio.get() % 1
            val width = rect.width
            val dist = width * .8f * t
            // At t = 0 the centers are (0.1w, 0.9w), (0.5w, 0.1w) and (0.9w, 0.9w). At t = 1 each
            // has reached the next one's start, so the loop shows no jump.
            val x0 = width * (.1f + .4f * t)
            drawHollowCircle(Point(x0, width * .9f - dist), width * .1f, lineStyle)
            drawHollowCircle(Point(x0 + width * .4f, width * .1f + dist), width * .1f, lineStyle)
            drawHollowCircle(Point(width * .9f - dist, width * .9f), width * .1f, lineStyle)
        } finally {
            absoluteBounds = savedBounds
        }
    }

    private val side = 48 * PX.pixelsPerDP

    override fun intrinsicWidth(height: Float?) = min(height ?: Float.MAX_VALUE, side)
    override fun intrinsicHeight(width: Float?) = min(width ?: Float.MAX_VALUE, side)
}

/*
 * Models a rectangle whose right and bottom edges may be open (null), checking its edges on
 * construction. Size, center and bounds are only derived when those edges are set; margins and
 * translation each return a new instance.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import kotlin.math.max

data class ViewPort(val left: Float, val top: Float, val right: Float?, val bottom: Float?) {
    init {
        // Left and top must be finite, and a set right or bottom must be finite and not before its
        // opposite edge, so width and height are never negative.
        val isValid = left.isFinite() &&
            top.isFinite() &&
            (right == null || (right.isFinite() && right >= left)) &&
            (bottom == null || (bottom.isFinite() && bottom >= top))
        if (!isValid) assertionFailed(AssertionError("Bad viewport $this"))
    }

    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    val width = right?.minus(left)
    val height = bottom?.minus(top)
    val centerX get() = right?.let { left + (it - left) / 2 }
    val centerY get() = bottom?.let { top + (it - top) / 2 }
    val bounds get() = if (right == null || bottom == null) null else Rect(left, top, right, bottom)
    /**
     * A null edge stays null, and max stops the edges from crossing: left 0, right 10 with margins
     * 6 and 6 gives left 6 and right 6 rather than 4.
     */
    operator fun plus(margin: Margin) = ViewPort(
        left + margin.left,
        top + margin.top,
        right?.let { max(left + margin.left, it - margin.right) },
        bottom?.let { max(top + margin.top, it - margin.bottom) })

    fun translate(dx: Float, dy: Float): ViewPort =
        if (dx == 0f && dy == 0f) this else ViewPort(left + dx, top + dy, right?.let { it + dx }, bottom?.let { it + dy })
}

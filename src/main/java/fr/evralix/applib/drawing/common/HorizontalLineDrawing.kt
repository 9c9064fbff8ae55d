package fr.evralix.applib.drawing.common

import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing

/**
 * Data class: two drawings with equal styles compare equal.
 */
data class HorizontalLineDrawing(
    private val style: LineStyle,
) : Drawing {
    override val draw: Canvas.() -> Unit = {
        // Rounded caps extend past the line ends, so shorten the line by half the stroke width
        val roundPad = if (style.isRounded) style.strokeWidth / 2 else 0f
        drawLine(x1 = bounds.left + roundPad, y1 = bounds.centerY, x2 = bounds.right - roundPad, style = style)
    }
    override fun intrinsicWidth(height: Float?) = null
    /**
     * The bounds are exactly as tall as the stroke, so the line fills them vertically.
     */
    override fun intrinsicHeight(width: Float?) = style.strokeWidth
}

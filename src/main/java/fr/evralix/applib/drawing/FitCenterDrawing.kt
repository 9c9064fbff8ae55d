/*
 * Draws the wrapped drawing scaled to fit entirely inside the view and centered, leaving empty
 * margins on one axis. Bounds are shifted by the margins, drawn under the scale, then restored.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.Margin

class FitCenterDrawing(drawing: Drawing) : ResizingDrawing(drawing) {
    override fun doDraw(canvas: Canvas, vwidth: Float, vheight: Float, dwidth: Float, dheight: Float) {
        val wratio = vwidth / dwidth
        val hratio = vheight / dheight
        // The smaller ratio keeps both axes inside. For a 100x50 view and a 200x200 drawing, the
        // ratio is 0.25, the drawing becomes 50x50, and marginLeft is 25.
        val ratio = Math.min(wratio, hratio)

        // Margins are rounded to whole units.
        val marginLeft = Math.rint(((vwidth - dwidth * ratio) * .5f).toDouble())
        val marginTop = Math.rint(((vheight - dheight * ratio) * .5f).toDouble())
        val margins = Margin(left = marginLeft.toFloat(), top = marginTop.toFloat())

        val bounds = (canvas.bounds + margins)
        val absoluteBounds = canvas.absoluteBounds
        canvas.absoluteBounds = bounds.translated(absoluteBounds.left, absoluteBounds.top)
        try {
            canvas.scale(ratio) { drawing.draw(this) }
        } finally {
            canvas.absoluteBounds = absoluteBounds
        }
    }

    override fun equals(other: Any?) = other === this || other is FitCenterDrawing && other.drawing == drawing
    override fun hashCode() = drawing.hashCode()
    override fun toString() = "AspectFit($drawing)"
}

fun Drawing.fitCenter() = FitCenterDrawing(this)

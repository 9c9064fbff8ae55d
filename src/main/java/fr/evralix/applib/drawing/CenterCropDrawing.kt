/*
 * Draws the wrapped drawing scaled to cover the whole view and centered, so the overflowing axis
 * is cropped. It shifts the canvas's absolute bounds by the computed margins, draws inside a
 * scale, then restores the bounds.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.Margin

class CenterCropDrawing(drawing: Drawing) : ResizingDrawing(drawing) {
    override fun doDraw(canvas: Canvas, vwidth: Float, vheight: Float, dwidth: Float, dheight: Float) {
        val scale: Float
        // If the drawing is wider than the view, the height is filled and the width overflows. For
        // example, a 100x100 view and a 200x100 drawing give scale 1 and marginLeft -50.
        val (marginLeft, marginTop) = if (dwidth / dheight > vwidth / vheight) {
            scale = vheight / dheight
            val width = (vwidth - dwidth * scale) * .5f
            width to 0f
        } else {
            scale = vwidth / dwidth
            val height = (vheight - dheight * scale) * .5f
            0f to height
        }
        val margins = Margin(left = marginLeft, top = marginTop)

        val bounds = (canvas.bounds + margins)
        val absoluteBounds = canvas.absoluteBounds
        canvas.absoluteBounds = bounds.translated(absoluteBounds.left, absoluteBounds.top)
        try {
            val ratio1 = scale
            canvas.scale(ratio1) { drawing.draw(this) }
        } finally {
            // Restoring in finally keeps the shifted bounds from leaking to later drawing if draw
            // throws.
            canvas.absoluteBounds = absoluteBounds
        }
    }

    override fun equals(other: Any?) = other === this || other is CenterCropDrawing && other.drawing == drawing
    override fun hashCode() = drawing.hashCode()
    override fun toString() = "AspectFill($drawing)"
}

fun Drawing.centerCropped() = CenterCropDrawing(this)

/*
 * Stretches a wrapped drawing to fill the canvas, scaling each axis independently, so the aspect
 * ratio is not kept.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas

/**
 * Print drawing to view by stretching
 */
class StretchDrawing(drawing: Drawing) : ResizingDrawing(drawing) {
    override fun doDraw(canvas: Canvas, vwidth: Float, vheight: Float, dwidth: Float, dheight: Float) {
        // E.g. a 200x50 canvas over a 100x100 drawing scales by 2 and 0.5.
        canvas.scale(vwidth / dwidth, vheight / dheight) {this@StretchDrawing.drawing.draw(this)}
    }

    override fun equals(other: Any?): Boolean = this === other || other is StretchDrawing && other.drawing == drawing
    override fun hashCode(): Int = drawing.hashCode()
    override fun toString(): String = "Fill($drawing)"
}

/*
 * Base for drawings that fit a wrapped drawing to the canvas; draw returns early on tiny or
 * unknown sizes, draws directly on exact matches, else calls doDraw.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas

abstract class ResizingDrawing(val drawing: Drawing): Drawing {

    override val draw: (Canvas) -> Unit = { //TODO re-cache the drawing, if the size is too different from previous drawing ?
        draw(it)
    }

    /**
     * Keeps the aspect ratio: 100x50 at height 25 gives width 50; a null intrinsic size throws.
     */
    override fun intrinsicWidth(height: Float?): Float =
        drawing.intrinsicWidth!! * (height?.let{it / drawing.intrinsicHeight!!} ?: 1f)
    override fun intrinsicHeight(width: Float?): Float =
        drawing.intrinsicHeight!! * (width?.let{it / drawing.intrinsicWidth!!} ?: 1f)

    private fun draw(canvas: Canvas) {
        val bounds = canvas.bounds
        val vwidth = bounds.width
        val vheight = bounds.height
        val dwidth = drawing.intrinsicWidth
        val dheight = drawing.intrinsicHeight
        // Under one unit in any dimension, nothing is drawn.
        if (vwidth < 1 || vheight < 1 || dwidth == null || dheight == null || dwidth < 1 || dheight < 1) return
        return when {
            vwidth == dwidth && vheight == dheight -> drawing.draw(canvas)
            else -> doDraw(canvas, vwidth, vheight, dwidth, dheight)
        }
    }
    abstract fun doDraw(canvas: Canvas, vwidth: Float, vheight: Float, dwidth: Float, dheight: Float)
}

/*
 * Adapts a drawing to an Android drawable: it reports the drawing's intrinsic size, or -1 where it
 * has none, and draws through an AndroidCanvas wrapper.
 */
package fr.evralix.applib.android

import android.graphics.Canvas
import fr.evralix.applib.drawing.Drawing

class DrawingDrawable(@JvmField val drawing: Drawing): BaseDrawable() {
    /**
     * Fixed at construction; 12.7 truncates to 12.
     */
    private val dwidth: Int = drawing.intrinsicWidth(null)?.toInt() ?: -1
    private val dheight: Int = drawing.intrinsicHeight(null)?.toInt() ?: -1

    override fun draw(canvas: Canvas) {
        // Nothing is drawn for empty bounds
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        drawing.draw(AndroidCanvas(canvas))
    }

    override fun getIntrinsicWidth(): Int {
        return dwidth
    }

    override fun getIntrinsicHeight(): Int {
        return dheight
    }

    override fun toString() = "DiDa[$drawing]"
}

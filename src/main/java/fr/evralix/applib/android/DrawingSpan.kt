/*
 * Embeds a Drawing in text as a ReplacementSpan that sits on the baseline with its full height
 * above it.
 */
package fr.evralix.applib.android

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Rect

import kotlin.math.roundToInt

data class DrawingSpan(private val drawing: Drawing): ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            // The drawing uses ascent only, so a height of 18.6 gives ascent and top of -19 with
            // nothing below the baseline. A null intrinsic height throws.
            fm.ascent = -drawing.intrinsicHeight(null)!!.roundToInt()
            fm.descent = 0
            fm.top = fm.ascent
            fm.bottom = 0
        }
        return drawing.intrinsicWidth(null)!!.roundToInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val save = canvas.save()
        try {
            val c = AndroidCanvas(canvas)
            // Spans from the baseline y upward by the drawing's height. The rectangle is made
            // relative to the wrapper's bounds and then shifted by the previous absolute origin.
            val absoluteBounds = Rect(x, y - drawing.intrinsicHeight!!, x + drawing.intrinsicWidth!!, y.toFloat())
                .translated(-c.bounds.left, -c.bounds.top)
            val previousBounds = c.absoluteBounds
            c.absoluteBounds = absoluteBounds.translated(previousBounds.left, previousBounds.top)
            try {
                drawing.draw(c)
            } finally {
                c.absoluteBounds = previousBounds
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }
}

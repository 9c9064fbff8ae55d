/*
 * Adapts an Android drawable to the drawing interface. It draws the drawable at the canvas's
 * absolute top-left, at its intrinsic size or at the canvas size where that size is -1. When the
 * canvas has a color filter, it draws a cached tinted copy instead. Intrinsic sizes of -1 are
 * reported as null.
 */
package fr.evralix.applib.android

import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import fr.evralix.applib.Canvas
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.cached

class DrawableDrawing(
    @JvmField val drawable: Drawable,
    @JvmField val name: String
) : Drawing {
    private val dWidth: Int = drawable.intrinsicWidth
    private val dHeight: Int = drawable.intrinsicHeight

    // One tinted, mutated copy of the drawable per color filter
    private val copies = cached<ColorFilter, Drawable> {
        // Throws if the drawable has no constant state; mutate keeps the filter off state shared
        // with the original.
        val mDrawable = drawable.constantState!!.newDrawable()
        mDrawable.mutate()
        mDrawable.colorFilter = it
        mDrawable
    }

    override val draw: Canvas.() -> Unit = {
        var mWidth = dWidth
        var mHeight = dHeight
        if (mWidth == -1) mWidth = width.toInt()
        if (mHeight == -1) mHeight = height.toInt()
        if (mWidth > 0 && mHeight > 0) {
            // Any other canvas type fails this cast.
            val canvas = this as AndroidCanvas
            val absoluteBounds = canvas.absoluteBounds
            val l = absoluteBounds.left.toInt()
            val t = absoluteBounds.top.toInt()
            val drawable = canvas.porterDuff?.let { copies(it) } ?: drawable
            val savedBounds = drawable.copyBounds()
            // For example, left 10, top 20 and a 24×24 size give bounds from 10,20 to 34,44.
            drawable.bounds = android.graphics.Rect(l, t, l + mWidth, t + mHeight)
            drawable.draw(canvas.nativeCanvas)
            // Restore the bounds the drawable had before drawing
            if (drawable.bounds != savedBounds) drawable.bounds = savedBounds
        }
    }

    override fun intrinsicWidth(height: Float?): Float? {
        return dWidth.takeIf { it != -1 }?.toFloat()
    }

    override fun intrinsicHeight(width: Float?): Float? {
        return dHeight.takeIf { it != -1 }?.toFloat()
    }

    override fun toString(): String = "DaDi[$name]"
}

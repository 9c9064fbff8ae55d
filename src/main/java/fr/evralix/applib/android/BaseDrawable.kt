/*
 * Gives subclasses plain storage for alpha and the color filter, which they read when drawing; the
 * reported opacity depends only on the stored alpha.
 */
package fr.evralix.applib.android

import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

abstract class BaseDrawable : Drawable() {
    @JvmField
    var colorFilterValue: ColorFilter? = null
    @JvmField
    var alphaValue: Int = 255

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
    }

    override fun getAlpha(): Int {
        return alphaValue
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        colorFilterValue = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return colorFilterValue
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        // An alpha below 255, such as 128, reports translucent; 255 or more reports opaque.
        return if (alphaValue < 255) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE
    }
}

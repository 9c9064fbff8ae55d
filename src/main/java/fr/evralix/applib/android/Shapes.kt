package fr.evralix.applib.android

import android.graphics.drawable.shapes.RoundRectShape

object Shapes {
    /** A rectangle with all four corners rounded by [cornerRadius] pixels. */
    fun roundedRect(cornerRadius: Float) = RoundRectShape(FloatArray(8) { cornerRadius }, null, null)
}

/*
 * Applies a Font to a TextView: its color, a typeface from the TypefaceManager, underline and
 * strikethrough paint flags, and a pixel size.
 */
package fr.evralix.applib.android

import android.graphics.Paint
import android.util.TypedValue
import android.widget.TextView
import fr.evralix.applib.Font
import fr.evralix.stdlib.PX

lateinit var typefaceManager: TypefaceManager
fun TextView.setFont(typefaceManager: TypefaceManager, font: Font) {
    setTextColor(font.color.argb)
    setTypeface(typefaceManager[font])
    // Each flag is set or cleared on its own, keeping the view's other paint flags.
    val flags = if (font.underlined) paintFlags or Paint.UNDERLINE_TEXT_FLAG else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    paintFlags = if (font.strikethrough) flags or Paint.STRIKE_THRU_TEXT_FLAG else flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    // E.g. size 14 × 2.0 × 1.1 = 30.8 px.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, font.size * PX.pixelsPerDP * PX.fontZoomFactor)
}

/*
 * Identifies a typeface by family and bold/italic flags, usable as a map key, and combines the
 * flags into an Android Typeface style constant.
 */
package fr.evralix.applib.android

import android.graphics.Typeface
import fr.evralix.applib.Font
import fr.evralix.applib.FontFamily

data class TypefaceKey(@JvmField val family: FontFamily, @JvmField val bold: Boolean, @JvmField val italic: Boolean) {
    constructor(font: Font): this(font.family, font.bold, font.italic)

    fun getAndroidStyle(): Int = (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0)
}

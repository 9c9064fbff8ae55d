/*
 * Looks up typefaces by Font, which delegates to the TypefaceKey lookup, and declares restyling of
 * an existing typeface.
 */
package fr.evralix.applib.android

import android.graphics.Typeface
import fr.evralix.applib.Font

interface TypefaceManager {
    operator fun get(font: Font) = get(TypefaceKey(font))
    operator fun get(key: TypefaceKey): Typeface
    fun getStyled(tf: Typeface, bold: Boolean = tf.isBold, italics: Boolean = tf.isItalic): Typeface
}

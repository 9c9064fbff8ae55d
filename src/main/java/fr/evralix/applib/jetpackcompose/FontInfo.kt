/*
 * Pairs a Compose font with a whole-number sp size and builds its TextStyle once, at construction.
 * Unlike Font, it sets no line height, so the default applies.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.Font as NativeFont

data class FontInfo(
    @JvmField val font: NativeFont,
    @JvmField val size: Int,
) {
    @JvmField
    val textStyle: TextStyle = TextStyle(
        fontSize = size.sp,
        fontWeight = font.weight,
        fontStyle = font.style,
        fontFamily = font.toFontFamily(),
    )
}

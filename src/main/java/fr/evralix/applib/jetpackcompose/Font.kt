/*
 * Pairs a Compose font with a size in sp and builds its TextStyle once, at construction. The style
 * copies the weight and style from the font.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.Font as NativeFont

data class Font(
    val native: NativeFont,
    val size: Double,
) {
    constructor(native: NativeFont, size: Int) : this(native, size.toDouble())

    /**
     * The line height is 1.3 times the size, so a size of 10 gives a line height of 13 sp.
     */
    val textStyle: TextStyle = TextStyle(
        fontSize = size.sp,
        fontWeight = native.weight,
        fontStyle = native.style,
        fontFamily = native.toFontFamily(),
        lineHeight = size.sp * 1.3,
    )
}

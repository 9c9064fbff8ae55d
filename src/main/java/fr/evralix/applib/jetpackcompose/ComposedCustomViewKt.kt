/*
 * Converts the app's pixel sizes, fonts and colors into Jetpack Compose types through JC extension
 * properties, for use inside composable content.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import fr.evralix.applib.Font
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import androidx.compose.ui.graphics.Color as JCColor

/**
 * Divides pixels by PX.pixelsPerDP; for example, 30f at 3 pixels per dp gives Dp(10).
 */
inline val Float.           JC           get()                               = Dp(this/ PX.pixelsPerDP)
/**
 * Font size is read as sp, and the bold and italic flags choose weight and style.
 */
inline val Font.           JC           get() = TextStyle(JCColor(color.argb), TextUnit(size, TextUnitType.Sp), if (bold) FontWeight.Bold else FontWeight.Normal, if (italic) FontStyle.Italic else FontStyle.Normal, fontFamily = family.jc)
inline val Color.           JC           get()                               = JCColor(argb)

/*
 * Lists the app's font families for the FontFamily interface; the three gilroy entries share
 * gilroyFamily, while mono uses Compose's Monospace.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.FontFamily
import androidx.compose.ui.text.font.FontFamily as FontFamilyJc

enum class KwitFontFamily(override val jc: androidx.compose.ui.text.font.FontFamily) : FontFamily {
    gilroyBlack(gilroyFamily),
    gilroyLight(gilroyFamily),
    gilroy(gilroyFamily),
    mono(FontFamilyJc.Monospace)
}

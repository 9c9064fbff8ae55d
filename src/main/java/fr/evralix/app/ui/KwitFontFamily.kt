/*
 * Binds each named weight to a Compose FontFamily; all four point to the same gilroyFamily.
 */
package fr.evralix.app.ui

import fr.evralix.app.ui.themes.gilroyFamily
import fr.evralix.applib.FontFamily

enum class KwitFontFamily(override val jc: androidx.compose.ui.text.font.FontFamily) : FontFamily {
  gilroyBlack(gilroyFamily),
  gilroyBold(gilroyFamily),
  gilroyLight(gilroyFamily),
  gilroyMedium(gilroyFamily),
}

package fr.evralix.app.ui

import fr.evralix.applib.FontFamily

/**
 * The four weights that KwitFonts combines with sizes and colors.
 */
enum class KwitFontFamily: FontFamily {
  gilroyBlack,
  gilroyBold,
  gilroyLight,
  gilroyMedium,
}

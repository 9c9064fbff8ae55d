/*
 * Builds the app's fixed set of text styles from two colours, each Font pairing a family, a size
 * and a colour. Names read weight, then size, then an optional colour suffix, with no suffix
 * meaning defaultTextColor.
 */
package fr.evralix.app.ui

import fr.evralix.app.ui.KwitFontFamily.gilroyBlack
import fr.evralix.app.ui.KwitFontFamily.gilroyBold
import fr.evralix.app.ui.KwitFontFamily.gilroyLight
import fr.evralix.app.ui.KwitFontFamily.gilroyMedium
import fr.evralix.applib.Font
import fr.evralix.stdlib.datatypes.Color

/**
 * Both colours are read only while the properties initialise, so showing other colours needs a new
 * KwitFonts instance.
 */
class KwitFonts(val defaultTextColor: Color, val secondaryTextColor: Color) {

  val black30 = Font(gilroyBlack, 30f, defaultTextColor)

  val bold12Secondary = Font(gilroyBold, 12f, secondaryTextColor)
  val bold14 = Font(gilroyBold, 14f, defaultTextColor)
  val bold14Secondary = Font(gilroyBold, 14f, secondaryTextColor)
  val bold16 = Font(gilroyBold, 16f, defaultTextColor)
  val bold16Secondary = Font(gilroyBold, 16f, secondaryTextColor)
  /**
   * The White variants ignore both constructor colours and stay white whatever colours are passed
   * in.
   */
  val bold16White = Font(gilroyBold, 16f, Color.white)
  val bold20 = Font(gilroyBold, 20f, defaultTextColor)
  val bold25 = Font(gilroyBold, 25f, defaultTextColor)
  val bold30 = Font(gilroyBold, 30f, defaultTextColor)
  val bold50 = Font(gilroyBold, 50f, defaultTextColor)
  val bold50White = Font(gilroyBold, 50f, Color.white)

  val medium12Secondary = Font(gilroyMedium, 12f, secondaryTextColor)
  val medium14Secondary = Font(gilroyMedium, 14f, secondaryTextColor)
  val medium16 = Font(gilroyMedium, 16f, defaultTextColor)
  val medium16Secondary = Font(gilroyMedium, 16f, secondaryTextColor)

  val light12Secondary = Font(gilroyLight, 12f, secondaryTextColor)
  val light14Secondary = Font(gilroyLight, 14f, secondaryTextColor)
  val light16 = Font(gilroyLight, 16f, defaultTextColor)
  val light16Secondary = Font(gilroyLight, 16f, secondaryTextColor)
}

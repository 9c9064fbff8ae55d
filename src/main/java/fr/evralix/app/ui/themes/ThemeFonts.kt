/*
 * Builds a fixed set of text styles from the given ThemeColors. Each font pairs a family (gilroy,
 * gilroyBlack, gilroyLight or mono), a size and a colour. The colour is the theme's primary or
 * secondary text colour, or fixed white. Every property is evaluated once, when the instance is
 * constructed. The role styles at the end alias or recolour the size-named ones, so a screen can
 * ask for a role such as header or subtitle and this class decides what it looks like.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.Font
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.Color

class ThemeFonts(val colors: ThemeColors) {
  /**
   * Plain Gilroy in the primary text colour; regular10 through regular20 come from it, while the
   * secondary and white variants call the Font constructor directly with the same family.
   */
  fun regular(size: Float) = Font(KwitFontFamily.gilroy, size, colors.primaryText)

  val black16 = Font(KwitFontFamily.gilroyBlack, 16f, colors.primaryText)
  val black25 = Font(KwitFontFamily.gilroyBlack, 25f, colors.primaryText)
  val black30 = Font(KwitFontFamily.gilroyBlack, 30f, colors.primaryText)

  val bold12 = Font(KwitFontFamily.gilroy, 12f, colors.primaryText, bold = true)
  val bold12Secondary = Font(KwitFontFamily.gilroy, 12f, colors.secondaryText, bold = true)
  val bold14 = Font(KwitFontFamily.gilroy, 14f, colors.primaryText, bold = true)
  val bold14Secondary = Font(KwitFontFamily.gilroy, 14f, colors.secondaryText, bold = true)
  /**
   * Unlike the other white fonts, this one is made by calling bold14 with a colour rather than
   * through the Font constructor.
   */
  val bold14White = bold14(Color.white)
  val bold16 = Font(KwitFontFamily.gilroy, 16f, colors.primaryText, bold = true)
  val bold16Secondary = Font(KwitFontFamily.gilroy, 16f, colors.secondaryText, bold = true)
  val bold16White = Font(KwitFontFamily.gilroy, 16f, Color.white, bold = true)
  val bold20 = Font(KwitFontFamily.gilroy, 20f, colors.primaryText, bold = true)
  val bold20Secondary = Font(KwitFontFamily.gilroy, 20f, colors.secondaryText, bold = true)
  val bold25 = Font(KwitFontFamily.gilroy, 25f, colors.primaryText, bold = true)
  val bold25White = Font(KwitFontFamily.gilroy, 25f, Color.white, bold = true)
  val bold30 = Font(KwitFontFamily.gilroy, 30f, colors.primaryText, bold = true)
  val bold30White = Font(KwitFontFamily.gilroy, 30f, Color.white, bold = true)
  val bold40 = Font(KwitFontFamily.gilroy, 40f, colors.primaryText, bold = true)
  val bold40White = Font(KwitFontFamily.gilroy, 40f, Color.white, bold = true)
  val bold50 = Font(KwitFontFamily.gilroy, 50f, colors.primaryText, bold = true)
  val bold50White = Font(KwitFontFamily.gilroy, 50f, Color.white, bold = true)

  val regular10 = regular(10f)
  val regular12 = regular(12f)
  val regular12Secondary = Font(KwitFontFamily.gilroy, 12f, colors.secondaryText)
  val regular12White = Font(KwitFontFamily.gilroy, 12f, Color.white)
  val regular14 = regular(14f)
  val regular14Secondary = Font(KwitFontFamily.gilroy, 14f, colors.secondaryText)
  val regular14White = Font(KwitFontFamily.gilroy, 14f, Color.white)
  val regular16 = regular(16f)
  /** The Gilroy medium weight is not among the app's fonts: the regular one stands in. */
  val medium16 = regular16
  val regular16Secondary = Font(KwitFontFamily.gilroy, 16f, colors.secondaryText)
  val regular16White = Font(KwitFontFamily.gilroy, 16f, Color.white)
  val regular20 = regular(20f)
  val regular24White = Font(KwitFontFamily.gilroy, 24f, Color.white)

  val light12 = Font(KwitFontFamily.gilroyLight, 12f, colors.primaryText)
  val light12Secondary = Font(KwitFontFamily.gilroyLight, 12f, colors.secondaryText)
  val light13 = Font(KwitFontFamily.gilroyLight, 13f, colors.primaryText)
  val light13Secondary = Font(KwitFontFamily.gilroyLight, 13f, colors.secondaryText)
  val light14 = Font(KwitFontFamily.gilroyLight, 14f, colors.primaryText)
  val light14Secondary = Font(KwitFontFamily.gilroyLight, 14f, colors.secondaryText)
  val light16 = Font(KwitFontFamily.gilroyLight, 16f, colors.primaryText)
  val light16Secondary = Font(KwitFontFamily.gilroyLight, 16f, colors.secondaryText)

  /**
   * Uses the gilroyBlack family like black16, differing only in its fixed white colour.
   */
  val white16 = Font(KwitFontFamily.gilroyBlack, 16f, Color.white)

  val mono16 = Font(KwitFontFamily.mono, 16f, colors.primaryText, bold = true)
  val mono30 = Font(KwitFontFamily.mono, 30f, colors.primaryText, bold = true)
  val mono40 = Font(KwitFontFamily.mono, 40f, colors.primaryText)

  /**
   * Role styles name properties declared above them; Kotlin runs property initialisers in
   * declaration order, so moving any of these above its source would make it read null during
   * construction.
   */
  val editText = bold20(colors.primary)
  val editTextHint = light16(colors.primary)
  val selectListFont = light16Secondary
  /**
   * The colour comes from KwitPalette rather than from the theme colours, so the selected entry
   * keeps the same green under every ThemeColors.
   */
  val selectListFontSelected = bold16(KwitPalette.kwitGreen.color)
  val actionSheetLabel = regular14Secondary(Color.white)
  val actionSheetButton = regular16
  val header = bold30
  val smallHeader = regular14
  val subheader = bold20
  /**
   * Aliases chain: wizardQuestion resolves to regular16 through actionSheetButton, and
   * chartEmptyState resolves to regular14 through smallHeader.
   */
  val wizardQuestion = actionSheetButton
  val subtitle = regular14Secondary
  val itemLabel = bold16
  val chartEmptyState = smallHeader
}

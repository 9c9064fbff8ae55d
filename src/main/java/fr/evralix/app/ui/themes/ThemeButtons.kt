/*
 * Builds a fixed set of Button.Style values from the given fonts and colors, most of them derived
 * from an earlier style with copy so that they share padding, corner radius, shadow and disabled
 * colors. Properties are initialized in declaration order, so a style can only copy one declared
 * above it. Subclasses can replace premiumIcon and inviteButton. premiumWelcomeOffer is lazy, so
 * it reads premiumIcon only on first use, after any overriding subclass has finished construction.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.views.Button
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.sp
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

open class ThemeButtons(
  fonts: ThemeFonts,
  colors: ThemeColors,
) {
  /**
   * Shared by kwit and by every style copied from it, except roundedTransparentPlain, which sets
   * its shadow to null.
   */
  @JvmField protected val shadow = ShadowStyle(colors.shadow, 6.dp, dy = 3.dp)
  @JvmField val kwit = Button.Style(
    fonts.bold16(Color.white), background = KwitPalette.kwitGreen.color, foreColorWhenMixedWithColor = colors.disabledButtonBackground, foreColorWhenDisabled = colors.disabledButtonText, cornerRadius = 21.94f.dp, hPadding = 25.dp, vPadding = 10.dp, height = 18.dp, shadow = shadow,
  )
  @JvmField val clear = Button.Style(fonts.regular14Secondary, background = Color.transparent, hPadding = 10.dp)
  @JvmField val clearGreen = clear.copy(font = fonts.bold16(KwitPalette.kwitGreen.color))
  @JvmField val back = Button.Style(fonts.bold16Secondary, background = Color.transparent, hPadding = Theme.stdHMargin)
  /**
   * Keeps back's padding and transparent fill and changes only the font color to dark.
   */
  @JvmField val backDark = back.copy(font = back.font(KwitPalette.dark))
  @JvmField val close = Button.Style(fonts.bold16, background = Color.transparent, hPadding = Theme.stdHMargin, vPadding = Theme.stdVMargin)
  @JvmField val closeWhite = close.copy(font = fonts.bold16White)
  @JvmField val itemButton = Button.Style(fonts.light16Secondary, background = Color.transparent, vPadding = 15.sp, textAlignment = HGravity.LEFT)
  @JvmField val itemButtonBold = itemButton.copy(font = fonts.regular16)
  @JvmField val largeDiscrete = Button.Style(fonts.bold16, background = Color.transparent, vPadding = 15.sp)
  @JvmField val clearColorText = clear.copy(font = fonts.bold16(KwitPalette.orange.color))
  /**
   * Copies only the font's color, so it keeps itemButtonBold's regular weight, left alignment and
   * 15sp vertical padding.
   */
  @JvmField val itemButtonGreen = itemButtonBold.copy(font = itemButtonBold.font.copy(color = KwitPalette.kwitGreen.color))
  /**
   * This is the same instance as kwit, not a copy. The rounded, email-family, premium and invite
   * styles all start from it and inherit its white bold font, 18dp height and shadow.
   */
  @JvmField val roundedPlain = kwit
  @JvmField val roundedMainPlain = roundedPlain.copy(background = KwitPalette.kwitGreen.color)
  @JvmField val roundedMainPlainIcon = roundedMainPlain.copy(hPadding = 50.dp, vPadding = 6.dp)
  @JvmField val roundedSecondPlain = roundedPlain.copy(background = KwitPalette.blue.color)
  @JvmField val roundedThirdPlain = roundedPlain.copy(background = KwitPalette.orange.color)
  /**
   * Outlined variant with a transparent fill, a 1dp border and no shadow.
   */
  @JvmField val roundedTransparentPlain = roundedPlain.copy(background = Color.transparent, borderWidth = 1.dp, shadow = null)
  @JvmField val statsChart = Button.Style(fonts.bold16, background = Color.transparent, cornerRadius = 5.dp, foreColorWhenMixedWithColor = KwitPalette.light, foreColorWhenDisabled = KwitPalette.medium, hPadding = 21.dp, vPadding = 15.dp)
  @JvmField val statsChartActivated = statsChart.copy(font = fonts.bold16(Color.white), background = KwitPalette.kwitGreen.color)
  @JvmField val statsChartPremium = statsChart.copy(font = fonts.bold16(KwitPalette.light))
  /**
   * Base for the sign-in buttons below. It has left-aligned text and 16dp side padding, and keeps
   * kwit's height, corners and shadow.
   */
  @JvmField val email = roundedPlain.copy(hPadding = 16.dp, textAlignment = HGravity.LEFT)
  @JvmField val facebook = email.copy(background = KwitPalette.facebook)
  @JvmField val google = email.copy(font = fonts.bold16(todo(KwitPalette.dark)), background = Color.white)
  @JvmField val siwa = email.copy(font = fonts.bold16(Color.white), background = Color.black)
  /**
   * Open so a subclass can supply its own style. Nothing in this class's constructor reads it;
   * only the lazy premiumWelcomeOffer does.
   */
  open val premiumIcon = roundedPlain.copy(font = fonts.bold16(Color.white), cornerRadius = 50.dp, background = KwitPalette.blue.color, vPadding = 4.dp)
  /**
   * Copies whatever premiumIcon is in effect at first access, so a subclass override of
   * premiumIcon also changes this style.
   */
  val premiumWelcomeOffer: Button.Style by lazy {
    premiumIcon.copy(
      font = fonts.mono16(KwitPalette.dark),
      background = KwitPalette.yellow.color,
      hPadding = 13.dp,
      vPadding = 8.dp,
    )
  }
  open val inviteButton = roundedPlain.copy(background = KwitPalette.blue.color)
}

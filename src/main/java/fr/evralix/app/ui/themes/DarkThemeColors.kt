/*
 * Supplies the dark variant of each ThemeColors value, mostly taken from KwitPalette, for themes
 * such as DarkBlueTheme. Every value is a getter, so it is read from the palette on each access
 * rather than stored.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.android.inhouse
import fr.evralix.applib.jetpackcompose.AdaptiveColor
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill

object DarkThemeColors : ThemeColors() {
    override val primaryText: Color get() = Color.white
    override val secondaryText: Color get() = KwitPalette.light
    override val bottomSheetBackground: Fill get() = KwitPalette.darkBlueCardFill.vertical
    override val disabledButtonBackground: Color get() = KwitPalette.darkBlueBackgroundCenter
    override val disabledButtonText: Color get() = KwitPalette.light
    override val shadow: Color get() = KwitPalette.shadowDark
    override val cellFill: Fill get() = KwitPalette.darkBlueCardFill.horizontal
    override val cardFill: Color get() = KwitPalette.shadowDarkFill
    override val background: Color get() = KwitPalette.darkBlueBackgroundCenter
    override val buttonBarDeselected: Color get() = Color.white
    override val plusButtonColor: Color get() = KwitPalette.kwitGreen.color
    override val dashboardText: Color get() = Color.white
    override val premiumCrownTint: Color get() = KwitPalette.kwitGreen.color
    /**
     * Light grey at 10% alpha leaves the frame as a faint layer over the dark background.
     */
    override val frameBackground: Color get() = KwitPalette.lightGrey.withAlpha(0.1f)
    override val buttonBarBackground: Fill get() = KwitPalette.darkBlueCardFill.vertical
    /**
     * Unlike the cell, bottom sheet and button bar fills, which each pick one orientation of
     * darkBlueCardFill, this returns the whole color set.
     */
    override val configNrtCardFill: KwitPalette.Colors get() = KwitPalette.darkBlueCardFill
    override val spinnerBackgroundColor: Color get() = KwitPalette.spinnerDropdownBackgroundGray
    /**
     * Resolves any adaptive color to its dark variant, converted through inhouse.
     */
    override fun get(adaptive: AdaptiveColor): Color = adaptive.dark.inhouse
    override val scrollbarThumb: Color get() = Color(0xCC_CC_CC, 64)
    override val isLightBackground: Boolean get() = false
}

/*
 * Collects the app's colors: plain Color constants, and Colors bundles that pair a main and a
 * secondary color with vertical and horizontal fills and a text color. The Int constructors wrap
 * hex values and delegate down to the Color-based gradient or solid constructors. Some constants
 * read earlier ones, such as white using dark, so the order of declaration matters.
 */
package fr.evralix.model.ui

import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.datatypes.LinearGradient

object KwitPalette {
    // A main color with its secondary color, vertical and horizontal fills and text color
    data class Colors(
        @JvmField val color: Color,
        @JvmField val secondary: Color,
        @JvmField val vertical: Fill,
        @JvmField val horizontal: Fill,
        @JvmField val text: Color = Color.white
    ) {
        // Vertical gradient from `endColor` to `startColor`, horizontal gradient from `startColor` to `endColor`
        constructor(main: Color, secondary: Color = main, endColor: Color, startColor: Color = main) : this(
            main,
            secondary,
            LinearGradient(endColor, startColor, Orientation.vertical),
            LinearGradient(startColor, endColor, Orientation.horizontal)
        )

        /**
         * A solid bundle puts one color in main, secondary and both fills, so nothing is a
         * gradient; a Color is accepted as a Fill.
         */
        constructor(solidColor: Color, text: Color = Color.white) : this(solidColor, solidColor, solidColor, solidColor, text)

        /**
         * Four Color arguments resolve to the gradient constructor, because its parameters are all
         * Color. For example, azure gets a vertical gradient from 0xAEEDE7 to 0x76D7CA and a
         * horizontal one from 0x76D7CA to 0xAEEDE7.
         */
        constructor(main: Int, secondary: Int, end: Int) : this(Color(main), Color(secondary), Color(end), Color(main))

        /**
         * The secondary color repeats main, as in placeholder, whose gradients run between
         * 0x93B2F8 and 0xC5D9FC.
         */
        constructor(main: Int, end: Int) : this(main, main, end)

        constructor(solidColor: Int) : this(Color(solidColor))
    }

    @JvmField val dark = Color(0x4A4A4A)
    @JvmField val facebook = Color(0x3B5998)
    @JvmField val notificationRed = Color(0xFF5E5E)
    @JvmField val azure = Colors(0x76D7CA, 0xE9FFFC, 0xAEEDE7)
    @JvmField val blue = Colors(0xA9C1F9, 0xE9EFFD, 0xC5D9FC)
    @JvmField val kwitGreen = Colors(0x00D68B, 0xE4FBEE, 0x79EBAD)
    @JvmField val lightBlue = Colors(0x99DDF1, 0xEAF8FC, 0xC9F0F9)
    @JvmField val lightGreen = Colors(0x9AD76C, 0xEBF7E1, 0xCAEDA5)
    @JvmField val orange = Colors(0xFFAE84, 0xFFE7DB, 0xFFD7BA)
    @JvmField val pink = Colors(0xFFA1C0, 0xFFECF2, 0xFFCFE1)
    @JvmField val purple = Colors(0xD1B7E9, 0xE8DBF4, 0xEADCF6)
    @JvmField val red = Colors(0xFB8989, 0xFFD7D7, 0xFDBEBE)
    @JvmField val yellow = Colors(0xFCD263, 0xFFF4D6, 0xFEEB9C)
    /**
     * Two Color arguments can only match the solid constructor, since the gradient one requires
     * endColor, so this gives solid white with dark text.
     */
    @JvmField val white = Colors(Color.white, dark)
    @JvmField val placeholder = Colors(0x93B2F8, 0xC5D9FC)
    @JvmField val paywallGradient = Colors(0x6F76A3, 0x9DA9DF)
    @JvmField val lightGray = Colors(0xC8D2DC)
    @JvmField val gold = Colors(0xD7C873)
    @JvmField val paywallGreen = Color(0xE4FBEE)
    @JvmField val lightGrayAccent2 = Color(0xE1E6EA)
    @JvmField val grayAccent = Color(0x999999)
    @JvmField val whiteSmoke = Color(0xF5F5F5)
    @JvmField val medium = Color(0x6C7984)
    /**
     * This has the same value as lightGray's main color, 0xC8D2DC.
     */
    @JvmField val light = lightGray.color
    @JvmField val disabledGrey = Color(0xE4E9EE)
    @JvmField val lightGrey = Color(0xF1F1F1)
    /**
     * The start color 0x131521 differs from main, so the gradients run between 0x444862 and
     * 0x131521.
     */
    @JvmField val blackFriday = Colors(Color(0x0D0E13), Color(0x000000), Color(0x444862), Color(0x131521))

    @JvmField val darkBlueBackgroundCenter = Color(0x6F7CAD)
    @JvmField val darkBlueBackgroundEdge = Color(0x242D52)
    /**
     * The vertical gradient runs from 0x9DA9DF to the center color, and the horizontal one runs
     * back.
     */
    @JvmField val darkBlueCardFill = Colors(darkBlueBackgroundCenter, darkBlueBackgroundCenter, Color(0x9DA9DF), darkBlueBackgroundCenter)

    /**
     * This shares its base value with shadowMedium; the two differ only in the float argument.
     */
    @JvmField val shadowClear = Color(0x92A6B9, 0.4f)
    @JvmField val shadowMedium = Color(0x92A6B9, 0.7f)
    @JvmField val shadowDark = Color(0x17274D, 0.5f)
    @JvmField val shadowDarkMedium = Color(0x17274D, 0.2f)
    @JvmField val shadowClearFill = Color.white
    @JvmField val shadowDarkFill = Color(0x6F76A3)
    @JvmField val redAccent = Colors(0xEB4650)
    @JvmField val accentBlue = Color(0x3F56)
    @JvmField val whiteAccent = Colors(0xF1EEE8)
    val medipro = Color(0x8CCF)

    // Background color for spinner dropdown.
    val spinnerDropdownBackgroundGray = Color(0x3C3A45)
}

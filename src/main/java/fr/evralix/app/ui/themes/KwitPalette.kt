/*
 * Holds the app's named colors and color sets. Each Colors value pairs a main color with a
 * vertical fill, a horizontal fill and a text color. It can be built from hex integers or Color
 * values, and every secondary constructor chains down to the primary one.
 */
package fr.evralix.app.ui.themes

import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.datatypes.LinearGradient

object KwitPalette {
    val facebook = Color(0x3b5998)
    val notificationRed = Color(0xff5e5e)
    
    val pink = Colors(0xffa1c0, 0xffcfe1)
    val lightGreen = Colors(0x9ad76c, 0xcaeda5)
    val azure = Colors(0x76d7ca, 0xaeede7)
    val yellow = Colors(0xfcd263, 0xfeeb9c)
    val purple = Colors(0xd1b7e9, 0xeadcf6)
    val orange = Colors(0xffae84, 0xffd7ba)
    val lightBlue = Colors(0x99ddf1, 0xc9f0f9)
    val red = Colors(0xfb8989, 0xfdbebe)
    val gold = Colors(0xd7c873)
    val green = Colors(0x00d68b, 0x79ebad)
    val blue = Colors(0xa9c1f9, 0xc5d9fc)
    val dark = Color(0x4a4a4a)
    val medium = Color(0x6c7984)
    val light = Color(0xc8d2dc)
    /**
     * Two Color arguments pick the solid constructor over the gradient one, since Kotlin prefers
     * the overload that leaves no default unused; so this is solid white with dark text.
     */
    val white = Colors(Color.white, dark)
    /**
     * Three Colors go to main, endColor and startColor in that order: main 0x0d0e13, end 0x444862,
     * start 0x131521.
     */
    val blackFriday = Colors(Color(0x0d0e13), Color(0x444862), Color(0x131521))
    object MCShadow {
        val lightBlue = Colors(0x1f8eaf, 0x0ed98f, 0x5be6a4)
        val green = Colors(0x099966, 0xffaf85, 0xffd3b4)
        val orange = Colors(0x973908, 0x9cdef2, 0xc6eff9)
        val pink = Colors(0xb5003c, 0xffa2c1, 0xffccdf)
        val azur = Colors(0x009f8a, 0x76d7ca, 0xa9ebe4)
        val gold = Colors(0xa7900d, 0xd7c873, 0xf0e49e)
        val lightGreen = Colors(0x409103, 0x9ed970, 0xc6eba0)
        val red = Colors(0xa40404, 0xfb8d8d, 0xfebbbb)
        val purple = Colors(0x55059f, 0xd3baea, 0xe8d9f5)
        val blue = Colors(0x0a39a3, 0x98b6f8, 0xc0d6fb)
        val yellow = Colors(0xb48509, 0xfcd467, 0xfde999)
    }
    
    /**
     * Text defaults to white in every constructor that does not take a text argument.
     */
    data class Colors(
        val color: Color,
        val vertical: Fill,
        val horizontal: Fill,
        val text: Color = Color.white,
    ) {
        /**
         * The vertical gradient lists endColor then startColor, while the horizontal one lists
         * startColor then endColor. With startColor omitted it equals main.
         */
        constructor(main: Color, endColor: Color, startColor: Color = main) : this(
            main,
            LinearGradient(endColor, startColor, Orientation.vertical),
            LinearGradient(startColor, endColor, Orientation.horizontal),
        )

        companion object {
            val placeholder = Colors(main = Color(0x93b2f8), endColor = Color(0xc5d9fc))
        }

        /**
         * The arguments are passed as Color(end) then Color(start), matching the
         * endColor-then-startColor order above. In MCShadow.green, for example, main is 0x099966,
         * start is 0xffaf85 and end is 0xffd3b4.
         */
        constructor(main: Int, start: Int, end: Int) : this(Color(main), Color(end), Color(start))

        /**
         * Start is set to main. So pink uses 0xffa1c0 both as its main color and as its gradient
         * start, with 0xffcfe1 as the end.
         */
        constructor(main: Int, end: Int) : this(main, main, end)

        constructor(solidColor: Int) : this(Color(solidColor))

        /**
         * Puts the same color in the main slot and in both fill slots, giving a solid set.
         */
        constructor(solidColor: Color, text: Color = Color.white) : this(solidColor, solidColor, solidColor, text)
    }

    val shadowClear = Color(0x92a6b9, 0x4c)
    val shadowDark = Color(0x17274d, 0.5f)
    val shadowClearFill = Color.white
    val shadowDarkFill = Color(0x6f76a3)
    
    val darkBlueBackgroundCenter = Color(0x6f7cad)
    val darkBlueBackgroundEdge = Color(0x242d52)
    
    val redAccent = Colors(0xeb4650)
    val accentBlue = Color(0x003f56)
    val whiteAccent = Colors(0xf1eee8)
    val greenAccent = Colors(0x2fccad)
}

/*
 * Color stores a 24-bit rgb value and a separate 0..255 alpha, and derives packed argb, rgba and
 * CSS forms from them. It can be built from Int or Double components or from ARGB hex, and it
 * blends channels in gamma-corrected space.
 */
package fr.evralix.stdlib.datatypes

import kotlin.math.pow
import kotlin.math.roundToInt

data class Color constructor(
        @JvmField val rgb: Int,
        @JvmField val alphaInt: Int = 255 // ranging from 0 to 255
) : Fill {
    /**
     * Truncates rather than rounds, so alpha 0.5f becomes 127.
     */
    constructor(rgb: Int, alpha: Float) : this(rgb, (255 * alpha).toInt())

    constructor(red: Int, green: Int, blue: Int, alphaInt: Int = 255) : this((((red shl 8) or green) shl 8) or blue, alphaInt)

    constructor(red: Double, green: Double = red, blue: Double = red, alpha: Float = OPAQUE) : this((red * 255).roundToInt(), (green * 255).roundToInt(), (blue * 255).roundToInt(), (alpha * 255).roundToInt())

    companion object {
        @JvmField val black = Color(0)

        @JvmField val white = Color(1.0)

        @JvmField val transparent = Color(0, 0)

        // ushr keeps the top byte unsigned, so 0x80FF0000 gives alpha 128 and rgb 0xFF0000.
        fun ofArgb(argb: Int) = Color(argb and 0xffffff, argb.ushr(24))

        fun ofArgb(argb: Long) = Color((argb and 0xffffff).toInt(), argb.ushr(24).toInt() and 0xff)

        // Parses as a Long so eight-digit hex above Int.MAX_VALUE still fits. Returns null for
        // non-hex text.
        fun String.toColorOrNull() = toLongOrNull(16)?.let { ofArgb(it) }
        /** [toColorOrNull] in the call form, e.g. Color.toColorOrNull(text). */
        @JvmName("argbOrNullOf") fun toColorOrNull(text: String) = text.toColorOrNull()
    }

    @JvmField val alphaFloat = alphaInt.toFloat() / 255

    @JvmField val argb = (alphaInt shl 24) or rgb

    @JvmField val rgba = (rgb shl 8) or alphaInt

    operator fun invoke(red: Int = this.red, green: Int = this.green, blue: Int = this.blue, alpha: Float = alphaFloat) = Color(red, green, blue, (255 * alpha).toInt())

    fun withAlpha(alpha: Float): Color = Color(rgb, (255 * alpha).toInt())

    val red get() = argb.ushr(16) and 0xff
    val green get() = argb.ushr(8) and 0xff
    val blue get() = argb.and(0xff)
    /**
     * Alpha is last here, so opaque red gives "#ff0000ff".
     */
    val css by lazy { "#" + rgba.toLong().and(0xffffffffL).toString(16).padStart(8, '0') }

    fun inverse() = Color(255 - red, 255 - green, 255 - blue)

    fun interpolate(with: Color, ratio: Float) = when (ratio) {
        0f -> this
        1f -> with
        else -> invoke(interpolateComponent(red, with.red, ratio), interpolateComponent(green, with.green, ratio),
                interpolateComponent(blue, with.blue, ratio), alphaFloat + (with.alphaFloat - alphaFloat) * ratio)
    }

    /**
     * Blends in linear light. Going from 0 to 255 at ratio 0.5, the luminance is 0.5, 0.5^(1/2.2)
     * ≈ 0.7297, and the result is 186 rather than 128.
     */
    private fun interpolateComponent(starting: Int, ending: Int, ratio: Float): Int {
        val gamma = 2.2f
        val startingLuminance = (starting / 255f).pow(gamma)
        val endingLuminance = (ending / 255f).pow(gamma)
        val interpolatedLuminance = startingLuminance + (endingLuminance - startingLuminance) * ratio
        val interpolated = interpolatedLuminance.pow(1f / gamma)
        return (interpolated * 255).roundToInt().coerceIn(0, 255)
    }

    /**
     * Alpha comes first and there is no '#', so opaque red prints "ffff0000".
     */
    override fun toString() = argb.toLong().and(0xffffffffL).toString(16)
}

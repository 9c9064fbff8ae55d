/*
 * Maps a seek bar's fractional position to and from integers in a range, and defines its stroke
 * styling.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.span
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

interface SeekBar : KView {
    var selected: Float
    fun setRatio(to: Float, animated: Boolean)
    fun onRelease(callback: suspend () -> Unit): SeekBar

    fun selectInt(value: Int, range: IntRange, animated: Boolean = true) {
        // Normalises value to its distance from range.first divided by range.span.
        setRatio((value - range.first) / range.span.toFloat(), animated)
    }

    fun createIntSelection(range: IntRange, snapBack: Boolean): Obs<Int> {
        // Inverts the selectInt mapping: scales selected by the span, rounds to the nearest step,
        // then shifts by range.first.
        val obs = observe { (range.span * selected).roundToInt() + range.first }
        // On release, snap the bar to the nearest integer position
        if (snapBack) onRelease { selectInt(obs.get(), range) }
        return obs
    }

    data class Style(val strokeWidth: Float, val color: Color, val background: Color?, val pillRadius: Float) {
        val lineStyle = LineStyle(strokeWidth, color, isRounded = true)
        /**
         * The background line reuses the main stroke width and rounding; a null background yields
         * no style.
         */
        val backgroundStyle = if (background == null) null else LineStyle(lineStyle.strokeWidth, background, isRounded = true)
        /**
         * Keeps the same instance when the colour is null or unchanged.
         */
        fun tinted(color: Color?) = if (color != null && color != this.color) copy(color = color) else this
    }
}

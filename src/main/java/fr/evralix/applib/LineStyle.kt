/*
 * Describes a stroked line with its width, color, optional dashes and rounded ends, plus helpers
 * that return a recolored or scaled copy.
 */
package fr.evralix.applib

import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color

data class LineStyle(
	val strokeWidth: Float,
	val color: Color,
	val dashLength: Float? = null,
	val dashGap: Float? = dashLength,
	val isRounded: Boolean = false
) {
	/** A plain line [strokeWidth] pixels wide. */
	constructor(strokeWidth: Int, color: Color) : this(strokeWidth.toFloat(), color)

	/**
	 * Returns the same instance when the color is null or unchanged.
	 */
	operator fun invoke(color: Color?) = if (color == null || color == this.color) this else copy(color = color)
	fun tinted(color: Color?) = invoke(color)
	val isVisible get() = strokeWidth > 0 && color != Color.transparent
	/**
	 * Width and both dash sizes are scaled, while the color and rounding stay the same.
	 */
	fun zoomed(factor: Float) = LineStyle(strokeWidth * factor, color, dashLength?.let {it * factor}, dashGap?.let {it * factor}, isRounded)

	init {
		// A style with both rounded ends and dashes is reported through assertionFailed.
		if (isRounded && dashLength != null) assertionFailed(AssertionError("Lines cannot both have rounded ends and dashes, it is unsupported by Android"))
	}

	companion object {
		val NONE = LineStyle(0f, Color.transparent)
		val DEBUG = LineStyle(5f, Color(0, 255, 0))
	}
}

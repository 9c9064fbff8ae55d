/*
 * Describes a text style and derives variants from it: most modifiers return this same instance
 * when the requested value already holds, otherwise a copy with only that field changed, so
 * chained calls avoid needless copies.
 */
package fr.evralix.applib

import fr.evralix.stdlib.datatypes.Color

data class Font(
	val family: FontFamily,
	var size: Float,
	val color: Color, // cannot be null
	val backgroundColor: Color = Color.transparent,
	val bold: Boolean = false,
	val italic: Boolean = false,
	val strikethrough: Boolean = false,
	val underlined: Boolean = false,
	val lineSpacing: Float = 0f,
) {
	/**
	 * Scales the current size, e.g. size 12 with ratio 1.5 gives a copy of size 18, while ratio 1
	 * returns this.
	 */
	fun zoom(ratio: Float) = size(size * ratio)

	fun bold() = if (bold) this else copy(bold = true)
	fun boldIf(condition: Boolean) = if (condition) bold() else this
	fun italics() = if (italic) this else copy(italic = true)
	fun underlined() = if (underlined) this else copy(underlined = true)
	fun strikethrough() = if (strikethrough) this else copy(strikethrough = true)
	fun size(size: Float) = if (this.size == size) this else copy(size = size)
	/**
	 * A null colour leaves the font unchanged.
	 */
	fun tinted(value: Color?) = if (value == null || this.color == value) this else copy(color = value)
	/**
	 * Compares only the colour's alpha, so asking for the current alpha returns this.
	 */
	fun alpha(alpha: Float) = if (color.alphaFloat == alpha) this else copy(color = color.withAlpha(alpha))
	/**
	 * Unlike the other modifiers, always copies, even when the spacing already matches.
	 */
	fun spacing(lineSpacing: Float) = copy(lineSpacing = lineSpacing)

	operator fun invoke(color: Color) = tinted(color)
	operator fun invoke(size: Float) = size(size)
	/**
	 * Sets both fields in one copy and returns this only when both already match.
	 */
	operator fun invoke(color: Color, size: Float) =
		if (this.color == color && this.size == size) this
		else copy(size = size, color = color)
}

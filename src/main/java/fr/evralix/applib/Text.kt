package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.datatypes.Color

/**
 * A styled text: a sequence of spans, each a string in one font (optionally clickable) or an image.
 * Equal spans make equal texts, so a Text can key the size caches.
 */
class Text(vararg spans: Span) {
	val spans: List<Span> = spans.toList()

	constructor(text: String, on: Font) : this(Span.TextSpan(text, on))
	constructor(segments: List<Pair<String, Font>>) : this(*segments.map { (text, font) -> Span.TextSpan(text, font) }.toTypedArray())

	/** The text spans as (string, font) pairs, in order; image spans are not part of them. */
	val segments: List<Pair<String, Font>> get() = spans.filterIsInstance<Span.TextSpan>().map { it.text to it.font }

	/** True when there is no image and every string is empty. */
	fun isEmpty() = spans.all { it is Span.TextSpan && it.text.isEmpty() }

	operator fun plus(other: Text) = Text(*(spans + other.spans).toTypedArray())

	/** The size of the largest font used, 0 when there is none. */
	val maxFontSize: Float get() = spans.maxOfOrNull { (it as? Span.TextSpan)?.font?.size ?: 0f } ?: 0f

	/** The same text with every font scaled by [ratio]. */
	fun zoom(ratio: Float) = Text(*spans.map { if (it is Span.TextSpan) it.copy(font = it.font.zoom(ratio)) else it }.toTypedArray())

	/** The same text with every font in [color]; a null color keeps the text as it is. */
	fun tinted(color: Color?) = if (color == null) this else Text(*spans.map { if (it is Span.TextSpan) it.copy(font = it.font.tinted(color)) else it }.toTypedArray())

	override fun equals(other: Any?) = other is Text && spans == other.spans
	override fun hashCode() = spans.hashCode()
	override fun toString() = spans.joinToString("") { if (it is Span.TextSpan) it.text else "[IMG]" }

	sealed class Span {
		data class TextSpan(val text: String, val font: Font, val onClick: (suspend () -> Unit)? = null) : Span()
		data class ImageSpan(val image: Drawing) : Span()

		operator fun plus(other: Span) = Text(this, other)

		companion object {
			operator fun invoke(text: String, font: Font, onClick: (suspend () -> Unit)? = null) = TextSpan(text, font, onClick)
		}
	}

	companion object {
		val EMPTY = Text()
	}
}

fun Spanning(font: Font, onClick: (suspend () -> Unit)? = null): (String) -> Text.Span.TextSpan = { Text.Span(it, font, onClick) }

/**
 * The font lambda runs on every call, so each span gets the current font.
 */
fun Spanning(onClick: (suspend () -> Unit)? = null, font: () -> Font): (String) -> Text.Span.TextSpan = { Text.Span(it, font(), onClick) }

/*
 * Parses a marker syntax into a small tree of styled spans, links and placeholders mixed with
 * plain Strings, and combines such trees with operators. Nodes implement CharSequence only to
 * share a supertype with String. Their get and subSequence throw, and a placeholder's length
 * throws too. KDSequence.create keeps every sequence in normal form. substitute rebuilds the tree
 * bottom-up and applies f to each rebuilt node after its children. any tests a node before its
 * children, while visit reports children before their parent.
 */
package fr.evralix.stdlib.markdown

import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.isSubstringOf

interface KwitDown: CharSequence {
	data class KDPlaceholder(val name: String): KDLeaf {
		/**
		 * Any sequence or wrapper that contains a placeholder also throws on length. KDLeaf
		 * overrides isEmpty to false so that isEmpty never reaches this getter.
		 */
		override val length: Int get() = throw IllegalArgumentException("Cannot take length of a placeholder")
	}
	data class KDStyled(val style: KDStyle, override val nested: CharSequence): KDWrapper {
		override fun substitute(f: (CharSequence)->CharSequence) = f(KDStyled(style, nested.substitute(f)))
	}
	data class KDLink(val url: String, override val nested: CharSequence): KDWrapper {
		/**
		 * A plain-string label is passed straight to f, and then f is applied again to the rebuilt
		 * link.
		 */
		override fun substitute(f: (CharSequence)->CharSequence) = f(KDLink(url, if (nested is KwitDown) nested.substitute(f) else f(nested)))
	}
	data class KDSequence private constructor(val elements: List<CharSequence>): KwitDown {
		/**
		 * Children are substituted first and then recombined through create, so a substitution
		 * that returns a String merges with neighbouring strings before f sees the whole sequence.
		 */
		override fun substitute(f: (CharSequence)->CharSequence): CharSequence =
			f(create(elements.map { if (it is KwitDown) it.substitute(f) else f(it) }))

		override fun any(f: (CharSequence)->Boolean): Boolean = f(this) || elements.any { if (it is KwitDown) it.any(f) else f(it) }
		/**
		 * Asking each element avoids length, which would throw if the sequence holds a
		 * placeholder.
		 */
		override fun isEmpty(): Boolean = elements.all { if (it is KwitDown) it.isEmpty() else it.isEmpty() }
		override val length: Int get() = elements.sumOf { it.length }
		override fun visit(f: (CharSequence)->Unit) { for (it in elements) if (it is KwitDown) it.visit(f) else f(it); f(this) }

		companion object {
			/** Builds the simplest form: adjacent strings are merged and nested sequences flattened. */
			fun create(base: List<CharSequence>): CharSequence {
				fun append(target: MutableList<CharSequence>, source: List<CharSequence>) {
					for (item in source) {
						val last = target.lastOrNull()
						if (item is String && last is String)
							// Merges neighbouring strings: appending "b" after "a" turns the list
							// ["a"] into ["ab"].
							target[target.lastIndex] = last + item
						else if (item is KDSequence)
							// Flattens recursively, so the first string of an inner sequence can
							// merge with a string already at the end of target.
							append(target, item.elements)
						else
							target += item
					}
				}
				// An empty list gives "", and a single item is returned unwrapped. For example,
				// create(listOf("a", "b")) returns the String "ab", not a sequence.
				return buildList { append(this, base) }.let { it.singleOrNull() ?: if (it.size > 1) KDSequence(it) else "" }

			}
		}
	}

	interface KDWrapper: KwitDown {
		val nested: CharSequence
		override val length: Int get() = nested.length
		override fun any(f: (CharSequence)->Boolean) = f(this) || ((nested as? KwitDown)?.any(f) ?: f(nested))
		override fun visit(f: (CharSequence)->Unit) { (nested as? KwitDown)?.visit(f) ?: f(nested); f(this) }
	}
	interface KDLeaf: KwitDown {
		override fun any(f: (CharSequence)->Boolean) = f(this)
		override fun isEmpty() = false
		override fun substitute(f: (CharSequence)->CharSequence) = f(this)
		override fun visit(f: (CharSequence)->Unit) = f(this)
	}
	override fun get(index: Int): Char = throw NotImplementedError("You are not supposed to call this method, this class only implements CharSequence in order to have a common supertype with String")
	override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = throw NotImplementedError("You are not supposed to call this method, this class only implements CharSequence in order to have a common supertype with String")

	fun substitute(f: (CharSequence)->CharSequence): CharSequence
	fun any(f: (CharSequence)->Boolean): Boolean
	fun visit(f: (CharSequence)->Unit)

	operator fun invoke(style: KDStyle) = KDStyled(style, this)
	operator fun invoke(size: Float) = KDStyled(KDStyle.Sized(size), this)
	operator fun invoke(color: Color) = KDStyled(KDStyle.Colored(color), this)
	fun isEmpty(): Boolean = length == 0
	/**
	 * The result is normalised by create, so "a" + "b" on nodes yields a merged form. The minus
	 * operator below behaves exactly like plus.
	 */
	operator fun plus(other: CharSequence) = KDSequence.create(listOf(this, other))
	operator fun minus(other: CharSequence) = this + other
	fun italics(): KwitDown = KDStyled(KDStyle.Italics, this)
	fun bold(): KwitDown = KDStyled(KDStyle.Bold, this)
	fun small(): KwitDown = KDStyled(KDStyle.Small, this)
	fun strikethrough(): KwitDown = KDStyled(KDStyle.Strikethrough, this)

	companion object {
		/** Doubled markers `__`, `**`, `~~` and `::` style text; `[text](url)` links; `{name}` and `![Images](name)` are placeholders. */
		fun parse(text: String, start: Int = 0, end: Int = text.length): CharSequence {
			// Plain text collects in currentString and is flushed into result before each
			// structured element is added.
			val result = mutableListOf<CharSequence>()
			val currentString = StringBuilder()
			var i = start
			fun flush() { if (currentString.isNotEmpty()) { result += currentString.toString(); currentString.clear() } }
			while (i < end) {
				val char = text[i]
				when {
					// A doubled marker opens a span that closes at the next identical pair. For
					// example, "**a**" becomes KDStyled(Bold, "a"), and the inner text is parsed
					// recursively.
					char in "_*~:" && i < end - 1 && text[i + 1] == char -> {
						val marker = "$char$char"
						val closeIndex = text.indexOf(marker, i + 2).takeIf { it in i..<end }
						if (closeIndex != null) {
							// A pair closed immediately, as in "____", produces nothing, and all
							// four characters are skipped.
							if (closeIndex == i + 2) {
								// Empty sequence
								i += 4
								continue
							}
							flush()
							val style = when (char) {
								'_' -> KDStyle.Italics
								'*' -> KDStyle.Bold
								'~' -> KDStyle.Strikethrough
								else -> KDStyle.Small
							}
							result += KDStyled(style, parse(text, i + 2, closeIndex))
							i = closeIndex + 2
						} else {
							// With no closing pair before end, both marker characters are kept as
							// literal text.
							currentString.append(marker)
							i += 2
						}
					}
					// At least one character must follow the prefix within end. The name runs up
					// to the next ')'.
					char == '!' && i + "![Images](".length < end && "![Images](".isSubstringOf(text, i) -> {
						val startIndex = i + "![Images](".length
						val endIndex = text.indexOf(')', startIndex)
						check(endIndex >= 0 && endIndex < end) { "Missing ')' to close image reference" }
						flush()
						val placeholder = text.substring(startIndex, endIndex)
						result += KDPlaceholder(placeholder)
						i = endIndex + 1
					}
					char == '[' -> {
						// The label between brackets is parsed recursively, while the URL is taken
						// as raw text.
						val closeIndex = text.indexOf(']', i + 1).takeIf { it in i..<end }
						check(closeIndex != null) { "Missing ']' to close link" }
						// The ']' must be immediately followed by '(', or parsing fails with
						// IllegalStateException.
						check(closeIndex != end - 1 && text[closeIndex + 1] == '(') { "Expected '(' to start link URL" }
						val urlEndIndex = text.indexOf(')', closeIndex + 2).takeIf { it in i..<end }
						check(urlEndIndex != null) { "Expected ')' to end link URL" }
						flush()
						val nestedContent = parse(text, i + 1, closeIndex)
						val url = text.substring(closeIndex + 2, urlEndIndex)
						result += KDLink(url, nestedContent)
						i = urlEndIndex + 1
					}
					char == '{' -> {
						val closeIndex = text.indexOf('}', i + 1).takeIf { it in i..<end }
						check(closeIndex != null) { "Missing '}' to close placeholder" }
						flush()
						// The name is the raw text between the braces: "{user}" gives
						// KDPlaceholder("user").
						val placeholder = text.substring(i + 1, closeIndex)
						result += KDPlaceholder(placeholder)
						i = closeIndex + 1
					}
					else -> {
						currentString.append(char)
						i++
					}
				}
			}
			flush()
			// Input that is plain text only comes back as a single String, not as a KwitDown.
			return KDSequence.create(result)
		}
	}
}

/*
 * Turns a small markdown-like syntax into a Compose AnnotatedString. annotatedString starts a
 * fresh BuildingSession, which scans string one character at a time. It pushes a style when a tag
 * from rules opens and pops it when the innermost open tag reappears. Links get the link style
 * plus a "URL" annotation, and ![key](value) blocks go to handleExclamationMarkBlock.
 */
package fr.evralix.android.classes.markdown

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import fr.evralix.stdlib.structures.pop

open class AndroidMarkdown(
	/** change me to extract new data */
	var string: String,
) {
	var body = SpanStyle()
	var bold = SpanStyle(fontWeight = FontWeight.Bold)
	var italic = SpanStyle(fontStyle = FontStyle.Italic)
	var strikethrough = SpanStyle(textDecoration = TextDecoration.LineThrough)
	var link = SpanStyle(textDecoration = TextDecoration.Underline)

	/**
	 * Read from link rather than stored, and setting it only swaps the decoration, keeping link's
	 * other fields.
	 */
	var underlineLinks: Boolean
		get() = link.textDecoration == TextDecoration.Underline
		set(b) {
			link = link.copy(textDecoration = if (b) TextDecoration.Underline else TextDecoration.None)
		}

	/** merges with existing styles */
	open fun setStyleForAll(style: SpanStyle) {
		// merge lets the non-null fields of style win, so passing only a color recolors every
		// style and keeps its weight and decorations.
		body = body.merge(style)
		bold = bold.merge(style)
		italic = italic.merge(style)
		strikethrough = strikethrough.merge(style)
		link = link.merge(style)
	}

	/** @see setStyleForAll */
	open fun setFontColorForAllStyles(color: Color) {
		setStyleForAll(SpanStyle(color = color))
	}

	open val rules
		get() = listOf(
			TagRule("**", bold),
			TagRule("__", italic),
			TagRule("~~", strikethrough)
		)

	/**
	 * For ![Images](cat) this appends inline content with id and alternate text cat; any other key
	 * throws IllegalStateException.
	 */
	open fun handleExclamationMarkBlock(builder: AnnotatedString.Builder, key: String, value: String) {
		// Markers for images
		when (key) {
			"Images" -> builder.appendInlineContent(value, value)
			else -> error("Unexpected ![$key]($value)")
		}
	}

	fun annotatedString(from: String? = null): AnnotatedString {
		if (from != null)
			string = from

		// A new session per call stops index, open tags and link start from leaking between
		// builds.
		return BuildingSession().build()
	}

	open inner class BuildingSession {
		private var index = 0
		protected val builder = AnnotatedString.Builder()
		/**
		 * Longest first, so a tag sharing a prefix with a shorter one matches whole.
		 */
		private val rules = this@AndroidMarkdown.rules.sortedByDescending { it.tag.length }
		private val currentRuleStack = mutableListOf<TagRule>()
		/**
		 * -1 means no [ is open; the value is an offset in builder output, not in string.
		 */
		private var linkStartIndex = -1

		open fun build(): AnnotatedString {
			while (index < string.length) processNext()
			return builder.toAnnotatedString()
		}

		private fun processNext() {
			val char = string[index]
			when {
			// escape char
				char == '\\' -> {
					// A trailing backslash appends itself, and index passes the length, ending the
					// loop.
					builder.append(string.getOrElse(index + 1) { char })
					index += 2
				}

			// Link start: Just record the index
				char == '[' -> {
					linkStartIndex = builder.length
					index++
				}

			// Link closing char
				char == ']' -> {
					check(string[index + 1] == '(') { "] should be followed by a (" }
					if (linkStartIndex < 0) error("Unmatched ]")

					val endUrl = string.indexOf(')', index + 2).takeIf { idx -> idx >= 0 }
						?: run { builder.append(char); index++; return }
					val url = string.substring(index + 2, endUrl)

					// For [hi](x) the style and a URL annotation x cover output offsets 0 to 2.
					builder.addStyle(link, linkStartIndex, builder.length)
					builder.addStringAnnotation("URL", url, linkStartIndex, builder.length)

					linkStartIndex = -1
					index = endUrl + 1
				}

			// closing a rule
				currentRuleStack.lastOrNull()?.let { string.startsWith(it.tag, index) } == true -> {
					index += currentRuleStack.last().tag.length
					builder.pop()
					currentRuleStack.pop()
				}

			// starting new rule
				rules.any { string.startsWith(it.tag, index) } -> {
					val rule = rules.first { string.startsWith(it.tag, index) }
					index += rule.tag.length
					builder.pushStyle(rule.style)
					currentRuleStack.add(rule)
				}

			// images
				string.startsWith("![", index) -> {
					// An unterminated block is kept as plain text
					val closeParenthesis = string.indexOf("](", index + 1).takeIf { idx -> idx >= 0 }
						?: run { builder.append(char); index++; return }
					val closeUrl = string.indexOf(")", closeParenthesis + 2).takeIf { idx -> idx >= 0 }
						?: run { builder.append(char); index++; return }
					// For ![Images](cat), key is Images and value is cat.
					val leadTagEnd = string.substring(index + 2, closeParenthesis)
					val rest = string.substring(closeParenthesis + 2, closeUrl)

					handleExclamationMarkBlock(builder, leadTagEnd, rest)
					index = closeUrl + 1
				}

			// regular character
				else -> {
					builder.append(char)
					index++
				}
			}
		}
	}
}

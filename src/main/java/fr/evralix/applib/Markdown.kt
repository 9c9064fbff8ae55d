/*
 * Turns lightweight markup inside text spans into styled spans. An underscore toggles italics, a
 * double asterisk toggles bold, a double tilde toggles strikethrough, a backslash makes the next
 * character literal, [label](action) becomes a clickable span and ![Images](name) becomes an
 * image. Each convert call uses a fresh MarkdownConversion, whose style flags carry over from one
 * span to the next within the same Text. Open hooks choose fonts, images and link handling, and
 * invoke goes through safeConvert, so a failing conversion yields empty text. The companion
 * escapes style characters and turns a placeholder link into a callback span.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.assertionFailed

open class Markdown : (Text) -> Text {
	/**
	 * Holds the state of one conversion. Its flags and buffers are never reset, so each instance
	 * serves a single Text.
	 */
	private inner class MarkdownConversion {
		private var italics = false
		private var bold = false
		private var strikethrough = false

		/**
		 * Stays false when no markup was found, so convert can return the original Text unchanged.
		 */
		private var changes = false
		private val out = arrayListOf<Text.Span>()
		/**
		 * Plain characters gathered since the last style change. finishSpan turns them into one
		 * span.
		 */
		private val outText = StringBuilder()

		private fun convert(span: Text.Span) {
			when (span) {
				is Text.Span.TextSpan -> {
					val text = span.text
					val font = span.font
					var i = 0
					while (i < text.length) {
						val c = text[i]
						var toSkip = 1
						when {
							// A trailing backslash has no next character, so it falls through and
							// is copied literally.
							c == '\\' && i < text.length - 1 -> {
								this.outText.append(text[i + 1])
								changes = true
								toSkip = 2
							}
							c == '_' -> {
								finishSpan(font)
								italics = !italics
								changes = true
							}
							// A single asterisk or tilde is not markup and is copied as is.
							c == '*' && i < text.length - 1 && text[i + 1] == '*' -> {
								finishSpan(font)
								bold = !bold
								changes = true
								toSkip = 2
							}
							c == '~' && i < text.length - 1 && text[i + 1] == '~' -> {
								finishSpan(font)
								strikethrough = !strikethrough
								changes = true
								toSkip = 2
							}
							// "![Images](" is 10 characters, so the name starts at i + 10.
							// Without a later ')' the markup stays literal text. A null image
							// drops the markup.
							c == '!' && i < text.length - 10 && text[i + 1] == '[' && text.substring(i).startsWith("![Images](") && text.indexOf(')', i) >= 0 -> {
								finishSpan(font)
								val end = text.indexOf(')', i)
								val name = text.substring(i + 10, end)
								provideImage(name, font)?.let { image -> out.add(Text.Span.ImageSpan(image)) }
								changes = true
								toSkip = end - i + 1
							}
							c == '[' -> {
								finishSpan(font)
								val end = text.indexOf(']', i + 1)
								// Needs ']' directly followed by '(' and a later ')'. For
								// "[Go](home)" at i = 0, end = 3, actionStart = 5, actionEnd = 9,
								// the label is "Go", the action is "home", and 10 characters are
								// skipped. Otherwise '[' is kept literally, though the text before
								// it has already been flushed.
								if (end >= 0 && end != text.lastIndex && text[end + 1] == '(' && text.indexOf(')', end + 2) >= 0) {
									val actionStart = end + 2
									val actionEnd = text.indexOf(')', actionStart)
									val action = text.substring(actionStart, actionEnd).trim()
									// The link font is derived from the span's base font, so any
									// bold, italics or strikethrough in effect are not applied to
									// the label.
									out.add(Text.Span.TextSpan(text.substring(i + 1, end), linkFont(font), onClick = { handleLink(action) }))
									changes = true
									toSkip = actionEnd - i + 1
								} else this.outText.append(c)
							}
							else -> this.outText.append(c)
						}
						i += toSkip
					}
					finishSpan(font)
				}
				else -> out.add(span)
			}
		}

		/**
		 * Applies the active styles to the span's own font in a fixed order: bold, then italics,
		 * then strikethrough. It adds nothing when the buffer is empty.
		 */
		private fun finishSpan(normalFont: Font) {
			if (this.outText.isNotEmpty()) {
				var font = normalFont
				if (bold) font = boldFont(font)
				if (italics) font = italicsFont(font)
				if (strikethrough) font = strikethroughFont(font)
				out.add(Text.Span(this.outText.toString(), font))
				this.outText.clear();
			}
		}

		fun convert(text: Text): Text =
			if (text.isEmpty()) text
			else {
				text.spans.forEach(::convert)
				if (changes) Text(*out.toTypedArray()) else text
			}
	}

	open fun provideImage(name: String, font: Font): Drawing? = null

	open fun linkFont(font: Font) = font.underlined()

	open fun handleLink(url: String) {}

	open fun italicsFont(font: Font) = font.italics()

	open fun boldFont(font: Font) = font.bold()

	open fun strikethroughFont(font: Font) = font.strikethrough()

	open fun convert(text: Text) = MarkdownConversion().convert(text)

	/**
	 * Reports any exception through assertionFailed and returns Text.EMPTY instead of throwing.
	 */
	open fun safeConvert(text: Text) = try {
		convert(text)
	} catch (e: Exception) {
		assertionFailed(e, "Markdown error: $text")
		Text.EMPTY
	}

	override operator fun invoke(text: Text) = safeConvert(text)

	companion object {
		private val escapedChars = charArrayOf('*', '_', '~', '\\')
		// First counts the characters to escape and returns the input itself when there are none.
		// Otherwise it puts a backslash before each asterisk, underscore, tilde and backslash; for
		// example, "a*b" grows to length 4.
		fun escape(string: String): String {
			val chars = escapedChars
			var length = string.length
			for (i in string.indices) if (chars.contains(string[i])) length++
			if (length == string.length) return string
			val result = CharArray(length)
			var r = 0
			for (i in string.indices) {
				val c = string[i]
				if (chars.contains(c)) {
					result[r] = '\\'
					r++
				}
				result[r] = c
				r++
			}
			return String(result)
		}

		// In each text span containing the placeholder, replaces the first [label](...) around it
		// with up to three spans. For "Read [terms]({terms}) now" with "{terms}", tagI = 13,
		// tagEnd = 21, linkTextEnd = 11 and linkTextStart = 5. This gives "Read ", a clickable
		// "terms" in linkFont, and " now". Empty pieces are dropped.
		fun substituteLink(text: Text, linkFont: Font, placeholderWithBraces: String, callback: suspend () -> Unit): Text {
			// A placeholder without surrounding braces is reported, but processing continues.
			if (!(placeholderWithBraces.startsWith('{') && placeholderWithBraces.endsWith('}'))) assertionFailed(IllegalArgumentException("Ensure failed"))
			return Text(*text.spans.flatMap {
				if (it is Text.Span.TextSpan && it.text.contains(placeholderWithBraces)) {
					val replacing = it.text
					val tagI = replacing.indexOf(placeholderWithBraces)
					val tagEnd = replacing.indexOf(')', tagI + placeholderWithBraces.length) + 1
					val linkTextEnd = replacing.lastIndexOf(']', tagI)
					val linkTextStart = replacing.lastIndexOf('[', linkTextEnd)
					listOf(
						Text.Span(replacing.substring(0, linkTextStart), it.font),
						Text.Span(replacing.substring(linkTextStart + 1, linkTextEnd), linkFont, callback),
						Text.Span(replacing.substring(tagEnd), it.font)
					).filter { it.text.isNotEmpty() }
				} else listOf(it)
			}.toTypedArray())
		}
	}
}

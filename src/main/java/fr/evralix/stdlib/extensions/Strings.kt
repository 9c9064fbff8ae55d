package fr.evralix.stdlib.extensions

import kotlin.math.roundToInt

// Case changes touch the ASCII letters only, whatever the default locale.
private fun Char.lowerAscii() = if (this in 'A'..'Z') this + ('a' - 'A') else this
private fun Char.upperAscii() = if (this in 'a'..'z') this - ('a' - 'A') else this

val String.lowerCaseAscii: String get() = buildString(length) { for (c in this@lowerCaseAscii) append(c.lowerAscii()) }
val String.upperCaseAscii: String get() = buildString(length) { for (c in this@upperCaseAscii) append(c.upperAscii()) }
/** The first letter in upper case, e.g. "dashboard" gives "Dashboard". */
val String.capitalizedAscii: String get() = if (isEmpty()) this else this[0].upperAscii() + substring(1)
/** The first letter in lower case, e.g. "Monthly" gives "monthly". */
val String.decapitalizedAscii: String get() = if (isEmpty()) this else this[0].lowerAscii() + substring(1)
/** The first letter in title case, for any alphabet. */
val String.capitalized: String get() = replaceFirstChar { it.titlecase() }

/** The rest of this string after [prefix], or null when it does not start with it. */
fun String.withoutPrefix(prefix: String): String? = if (startsWith(prefix)) substring(prefix.length) else null
fun String.nullIfBlank(): String? = ifBlank { null }
fun String.prepend(prefix: String): String = prefix + this

fun String.isAscii(): Boolean = all { it.code < 0x80 }
fun String.toAsciiBytes(): ByteArray = ByteArray(length) { this[it].code.toByte() }
val String.utf8Bytes: ByteArray get() = toByteArray(Charsets.UTF_8)

/** Whether [text] holds this string at [index]. */
fun String.isSubstringOf(text: String, index: Int): Boolean = text.startsWith(this, index)
/** The index of [char] from [startIndex], or the length when there is none. */
fun String.indexOrEnd(char: Char, startIndex: Int = 0): Int = indexOf(char, startIndex).let { if (it < 0) length else it }

/** The hash of [String.hashCode], with each character case-folded as [fr.evralix.stdlib.hashCI] folds bytes. */
val String.hashCaseInsensitive: Int get() = fold(0) { h, c -> 31 * h + (c.code or 0x20) }

/** The value of a hexadecimal digit's character code, -1 for another character. */
fun Int.fromHexDigit(): Int = Character.digit(this, 16)
fun Byte.fromHexDigit(): Int = toInt().fromHexDigit()
/** The ASCII code of the hexadecimal digit for 0..15, in upper case. */
fun Int.toHexDigit(): Byte = Chars.hexDigit(this).code.toByte()
/** 16 hexadecimal digits, zeros first. */
fun Long.toString16Hexdigits(): String = java.lang.Long.toHexString(this).padStart(16, '0')

/** A ratio as a whole percentage, e.g. 0.256 gives "26". */
fun Float.toPercentageString(): String = (this * 100).roundToInt().toString()

/** This link made safe inside a quoted XML attribute. */
fun String.toSanitizedLink(): String =
	replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")

/** The number read from the decimal digits between [start] and [end]. */
fun String.parsePositiveInt(start: Int, end: Int = length): Int = parsePositiveLong(start, end).toInt()
fun String.parsePositiveLong(start: Int, end: Int = length): Long {
	var r = 0L
	for (i in start until end) r = 10 * r + (this[i] - '0')
	return r
}

/** The number of decimal digits of a negative or zero number, e.g. -472 gives 3 and 0 gives 1. */
fun Long.numberOfDecimalDigitsForNegative(): Int {
	var n = 1
	var v = this / 10
	while (v != 0L) { n++; v /= 10 }
	return n
}
fun pow(base: Long, exponent: Int): Long {
	var r = 1L
	repeat(exponent) { r *= base }
	return r
}

/** This text, then [other] after a separator when there is one. */
fun String.append(other: String?, separator: String = ": "): String = if (other.isNullOrEmpty()) this else "$this$separator$other"
/** [text] in bold, as the app's markdown (KwitDown) writes it. */
fun bold(text: String): String = "**$text**"
@JvmName("capitalizedAsciiOf") fun getCapitalizedAscii(text: String): String = text.capitalizedAscii

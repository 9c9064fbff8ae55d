package fr.evralix.applib

import fr.evralix.applib.views.InputType
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.constant1

class KeyboardValidator<T : Any>(val length: IntRange, val inputType: InputType, private val parse: (String) -> T?) {
	companion object {
		fun forString(length: IntRange, inputType: InputType = InputType.Text, validate: (String) -> Boolean = constant1(true)): KeyboardValidator<String> =
			KeyboardValidator(length, inputType) { it.takeIf(validate) }

		/**
		 * Allowed text length is the digit count of each bound, from 1 when the range holds 0, so
		 * range 5..120 accepts 1 to 3 characters before the value is parsed.
		 */
		fun forInt(locale: Locale, range: IntRange) = KeyboardValidator(IntRange(if (0 in range) 1 else minOf(range.first.toString().length, range.last.toString().length), maxOf(range.first.toString().length, range.last.toString().length)), inputType = InputType.Integer) {
			locale.parseInt(it)?.takeIf { it <= range.last && range.first <= it }
		}

		fun forFloat(locale: Locale, maxLength: Int, minValue: Float) = KeyboardValidator(IntRange(1, maxLength), InputType.Decimal) {
			locale.parseFloat(it)?.takeIf { it >= minValue }
		}
	}

	/**
	 * Text outside the length range is rejected without calling parse.
	 */
	fun getValidValue(text: String): T? =
		if (!(text.length in length)) null else parse(text)
}

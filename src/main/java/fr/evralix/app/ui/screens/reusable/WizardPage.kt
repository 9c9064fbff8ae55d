/*
 * Wizard page helpers that format an input date for display and fill keyboard suggestions by
 * parsing strings with the page's validator.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.SuggestionPageId
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.InputDate
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.logger

/**
 * A null date shows the localized "now" button label; a set date is formatted with the same style
 * passed twice.
 */
fun InputDate.formatted(locale: Locale, style: DateFormatterStyle): String =
	date?.let { locale.format(it.local, style, style) } ?: R.string.buttonNow.localized

fun <T: Any> BaseKeyboardWizardPage<T, T>.setSuggestions(suggestionPageId: SuggestionPageId?, strings: List<String>?) {
	// Strings that throw or parse to null are dropped and logged at debug level; a null list gives
	// no suggestions.
	suggestions.set(strings.orEmpty().mapNotNull { string ->
		runCatching { Named(string, validator.getValidValue(string)!!) }
			.onFailure { if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to map key $string", it) }
			.getOrNull()
	})

	this.suggestionPageId = suggestionPageId
}

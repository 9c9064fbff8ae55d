/*
 * Describes a locale through string codes and a java.util.Locale view, with companion accessors
 * for the current locale and the preferred language list.
 */
package fr.evralix.applib.jetpackcompose.interop

class Locale {
	val identifier: String get() = TODO()
	val currencySymbol: String get() = TODO()
	val languageCode: String get() = TODO()
	val regionCode: String get() = TODO()
	val javaLocale: java.util.Locale get() = TODO()

	companion object {
		val preferredLanguages: List<String> get() = TODO()
		val current: Locale get() = TODO()
	}
}

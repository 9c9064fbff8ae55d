package fr.evralix.applib.jetpackcompose.interop

actual class Locale {
	actual val identifier: String get() = TODO()
	actual val currencySymbol: String get() = TODO()
	actual val languageCode: String get() = TODO()
	actual val regionCode: String get() = TODO()
	actual val javaLocale: java.util.Locale get() = TODO()

	actual companion object {
		actual val preferredLanguages: List<String> get() = TODO()
		actual val current: Locale get() = TODO()
	}
}

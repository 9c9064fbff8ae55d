package fr.evralix.android

import com.google.firebase.crashlytics.FirebaseCrashlytics
import fr.evralix.android.jc.appContext
import fr.evralix.android.jc.currentLocale

/**
 * The message carries both the locale and its source.
 */
class WrongLanguageException(locale: String, source: String) : Exception("wrong language in appContext locale=$locale source=$source")

/**
 * Reports a [WrongLanguageException] when the resources of the app context use another language than
 * [currentLocale]; [source] tells where the check ran.
 */
fun checkLanguageBug(source: String) {
    val locale = appContext.resources.configuration.locales[0]
    if (locale.language != currentLocale.language)
        FirebaseCrashlytics.getInstance().recordException(WrongLanguageException(locale.toString(), source))
}

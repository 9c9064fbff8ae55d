/*
 * Sends log lines and assertion failures to Firebase Crashlytics and drops any Exception thrown
 * while doing so.
 */
package fr.evralix.applib.android

import com.google.firebase.crashlytics.FirebaseCrashlytics

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

object ReleaseAndroidLogger: BaseLogger() {
	override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
		try {FirebaseCrashlytics.getInstance().log(logString(text, exn, level))}
		catch (_: Exception) {}
	}
	
	fun assertionFailed(text: String, t: Throwable?) {
		// With no cause given, an AssertionError carrying the text becomes the cause, so the
		// recorded throwable always has one.
		try {FirebaseCrashlytics.getInstance().recordException(Throwable("ERROR: $text", t ?: AssertionError(text)))}
		catch (_: Exception) {}
	}
}

/*
 * Reports failed assertions to Crashlytics, wrapping the message in a new Throwable when no cause
 * is given.
 */
package fr.evralix.applib

import fr.evralix.applib.facades.CrashlyticsFacade

internal object CrashlyticsAssertionHandler : (String?, Throwable?) -> Unit {
    override fun invoke (text: String?, t: Throwable?) {
        try {
            CrashlyticsFacade.recordException(t ?: Throwable("Assertion failed: $text"))
        } catch (e: Exception) {}
    }
}

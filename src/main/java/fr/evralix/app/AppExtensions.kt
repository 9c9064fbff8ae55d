/*
 * Screen extensions that report unexpected failures by logging an assertion and showing a
 * localized toast. The launcher runs a block through launchUI and sends every non-cancellation
 * throwable to internalError.
 */
package fr.evralix.app

import fr.evralix.app.i18n.internalError
import fr.evralix.app.ui.app
import fr.evralix.applib.Screen
import fr.evralix.applib.launchUI
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

fun fr.evralix.applib.Screen.internalError(e: Throwable) {
    logger.assertionFailed("Internal error", e)
    toast(app.s.internalError())
}

fun fr.evralix.applib.Screen.launchWithToastOnInternalError(f: suspend CoroutineScope.() -> Unit): Job =
    (this as CoroutineScope).launchUI {
        try {
            f()
        } catch (e: Throwable) {
            // Cancellation must propagate instead of being reported as an error
            if (e is CancellationException) throw e
            // Other failures stop here, so the returned Job completes normally instead of failing.
            internalError(e)
        }
    }

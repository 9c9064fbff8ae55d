/*
 * Turns Activity result callbacks into suspend calls. The host activity must forward its
 * onActivityResult to onActivityResult here, which offers each result to every registered
 * callback. Both starters register a callback matching their request code, then launch the
 * activity or intent sender, and resume with the result code and intent pair.
 */
package fr.evralix.applib.android

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import fr.evralix.stdlib.LoggingLevel.DEBUG
import fr.evralix.stdlib.logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

const val REQUEST_CODE_GOOGLE = 4127
const val REQUEST_CODE_SHARE = 4128

class OnActivityResults(@JvmField val activity: Activity) {
    // Each callback returns true to stay registered, false to be removed
    private val callbacks = mutableListOf<(Int, Int, Intent?) -> Boolean>()

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (logger.isDebugEnabled) logger.log(DEBUG, "[#INTENT] OnActivityResult req=$requestCode result=$resultCode type=${intent?.type} callbacks=${callbacks.size}")
        // A copy is iterated so callbacks can be removed during dispatch; a callback returning
        // false is dropped.
        callbacks.toList().forEach { if (!it(requestCode, resultCode, intent)) callbacks -= it }
    }

    fun add(callback: (Int, Int, Intent?) -> Boolean) {
        callbacks += callback
    }

    suspend fun startActivityForResult(intent: Intent, requestCode: Int): Pair<Int, Intent?> = suspendCancellableCoroutine { continuation ->
        callbacks += { reqCode, resultCode, payload ->
            if (reqCode == requestCode) {
                // Skips resuming a continuation that was already cancelled or completed.
                if (continuation.isActive) continuation.resume(resultCode to payload)
                // Returning false unregisters after the first matching result, even when nothing
                // was resumed.
                false
            } else true
        }
        activity.startActivityForResult(intent, requestCode)
    }

    @Throws(IntentSender.SendIntentException::class)
    suspend fun startIntentSenderForResult(sender: IntentSender, requestCode: Int): Pair<Int, Intent?> = suspendCancellableCoroutine { continuation ->
        callbacks += { reqCode, resultCode, payload ->
            if (reqCode == requestCode) {
                if (continuation.isActive) continuation.resume(resultCode to payload)
                false
            } else true
        }
        // No fill-in intent, and zero for the flag mask, flag values and extra flags.
        activity.startIntentSenderForResult(sender, requestCode, null, 0, 0, 0)
    }
}

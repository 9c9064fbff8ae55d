/*
 * Turns Android's callback-based runtime permission request into a suspend call.
 * requestPermissions registers a callback under its request code and then shows the system prompt.
 * The activity must forward its onRequestPermissionsResult here, which builds a
 * permission-to-granted map and runs the callbacks registered for that code.
 */
package fr.evralix.applib.android

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidAskPermissionDelegate(val activity: Activity) {
    /**
     * Each request code maps to a list of callbacks. A list is never taken out of the map, even
     * once it is empty.
     */
    private val requestCodeToCallbacks = mutableMapOf<Int, MutableList<(Map<String, Boolean>?) -> Boolean>>()

    /**
     * Call from the activity's onRequestPermissionsResult to dispatch the result to the registered callbacks
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The callback list for this code stays in the map during dispatch; an
        // unknown request code is ignored.
        val callbacks = requestCodeToCallbacks[requestCode] ?: return
        // An empty permissions array gives null rather than an empty map; e.g.
        // ["CAMERA","RECORD_AUDIO"] with grantResults [0, -1] gives {CAMERA=true,
        // RECORD_AUDIO=false}.
        val result = if (permissions.isEmpty()) null else permissions.indices.associate {
            permissions[it] to (grantResults[it] == PackageManager.PERMISSION_GRANTED)
        }
        logger.debug { "[#PERMISSIONS] onResult requestCode=$requestCode result=${result} callbacks=${callbacks.size} rawPerms=${permissions.contentToString()} grantResults=${grantResults.contentToString()}" }
        // Iterates over a copy so callbacks can be removed from the live list inside the loop
        // without a ConcurrentModificationException.
        for (callback in callbacks.toMutableList()) {
            // A callback that throws is logged and stays registered; cancellations are logged at
            // debug level only.
            try { if (!callback(result)) callbacks.remove(callback) } catch(err : Throwable) { if (err is CancellationException) logger.debug { "Cancelled: " } else logger.error(err) { "Error: " } }
        }
    }

    fun addCallback(code: Int, callback: (Map<String, Boolean>?) -> Boolean) { requestCodeToCallbacks.getOrPut(code) { mutableListOf() }.add(callback) } /* Add a callback; the callback returns 'true' to stay in the list, 'false' to be removed from the list */

    /**
     * Resolves to the result map, or null when Android reports no permissions. A cancelled
     * caller's callback stays registered until the next result for this code.
     */
    suspend fun requestPermissions(requestCode: Int, permissions: Array<String>): Map<String, Boolean>? = suspendCancellableCoroutine { cont ->
        logger.debug { "[#PERMISSIONS] Request permissions requestCode=$requestCode permissions=${permissions.contentToString()}" }
        // Returns false so the callback is dropped after its first result, while resuming is
        // posted to the main thread.
        addCallback(requestCode) { result ->
            mainScope().launch(Dispatchers.Main) {
                try {
                    logger.debug { "[#PERMISSIONS] Request permissions response result=$result" }
                    // Skips a continuation that is already cancelled or completed.
                    if (cont.isActive) cont.resume(result)
                } catch (e: Exception) {
                    if (e.isJobCancellation()) logger.debug(e) { "Job cancelled" } else logger.error(e) { "launchSafely failed" }
                }
            }
            false
        }
        // The callback is registered before the system prompt is requested.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun shouldShowRequestPermissionRationale(permission: String) = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}

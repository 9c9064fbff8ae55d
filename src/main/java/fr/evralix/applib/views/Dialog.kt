/*
 * Dialog shows a KView whose CancelMode sets whether back or outside touches close it;
 * showAndWaitForDismissal shows it and suspends until its dismiss listener fires.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

interface Dialog {
    enum class CancelMode(@JvmField val closeOnBack: Boolean, @JvmField val closeOnTouchOutside: Boolean) {
        notCancelable(false, false),
        onBack(true, false),
        onBackOrTouchOutside(true, true);
    }

    var content: KView
    var cancelMode: CancelMode
    fun setOnDismissListener(callback: suspend () -> Unit)
    fun show(): Dialog
    fun dismiss()

    suspend fun showAndWaitForDismissal() = suspendCancellableCoroutine<Unit> { cont ->
        setOnDismissListener {
            // Skips resuming after cancellation or a repeat dismissal, since resuming twice would
            // throw.
            if (cont.isActive)
                cont.resume(Unit)
        }
        show()
    }
}

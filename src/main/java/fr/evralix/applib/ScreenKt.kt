/*
 * Extension helpers on Screen: building an action sheet from a builder lambda, running a block
 * with user input blocked, and running a suspending task behind a loader dialog that appears only
 * after a delay.
 */
package fr.evralix.applib

import fr.evralix.applib.views.Dialog
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.callbacks.invokeAll
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.extensions.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope

fun Screen.showActionSheet(background: Color? = null, defaultFont: Font? = null, fill: ActionSheet.Builder.() -> Unit) {
	val builder = ActionSheet.Builder(background, defaultFont)
	builder.fill()
	showActionSheet(builder.build())
}

inline fun <T> Screen.blockingUserInput(f: () -> T): T =
	try {
		blockUserInput()
		f()
	} finally {
		// Runs in finally, so input is restored even when f throws.
		restoreUserInput()
	}

suspend fun <T> Screen.blockWithLoader(vf: ViewFactory, delay: Duration = Duration.ZERO, task: suspend CoroutineScope.() -> T): T =
	supervisorScope {
		var ui: Job? = null
		val result = asyncUI {
			try {
				task()
			} finally {
				// Cancels the loader job once the task ends, so a dialog never appears, or gets
				// dismissed, after completion.
				ui?.cancel()
			}
		}
		// The loader is only shown if the task is still running once the delay has passed
		ui = launchUI {
			delay(delay)
			// Skips the dialog if the task finished during the delay.
			if (!isActive) return@launchUI
			val loader = vf.loader()
			val dialog = vf.dialog(vf.layoutView {
				val positioner = _internalGetOrPutPositioner(loader)
				positioner.width = 48.dp
				positioner.height = 48.dp
				_internalFinishAt(positioner)
				layoutIntrinsicWidth = 48.dp
				layoutIntrinsicHeight = 48.dp
			}, Dialog.CancelMode.notCancelable)
			try {
				hideKeyboard()
				loader.beforeNavigateTo.invokeAll()
				dialog.show()
				loader.afterNavigateTo.invokeAll()
				// Keeps the dialog shown until the task completes.
				result.await()
			} finally {
				loader.beforeNavigateAway.invokeAll()
				dialog.dismiss()
				loader.afterNavigateAway.invokeAll()
			}
		}
		result.await()
	}

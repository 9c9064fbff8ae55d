package fr.evralix.applib

import fr.evralix.applib.views.Dialog
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.callbacks.invokeAll
import fr.evralix.stdlib.extensions.asyncMain
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.launchMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope

inline fun <T> Display.blockingUserInput(f: () -> T): T {
    try {
        blockUserInput()
        return f()
    } finally {
        restoreUserInput()
    }
}

suspend fun <T> Display.blockWithLoader(
    vf: ViewFactory, delayBeforeLoader: Duration = Duration.ZERO, task: suspend CoroutineScope.() -> T
): T = supervisorScope{
    var ui: Job? = null
    val result = asyncMain {
        try {
            task()
        } finally {
            // Cancelling the loader job here means a task that finishes within the delay never
            // shows the dialog.
            ui?.cancel()
        }
    }
    // The loader dialog only appears if the task is still running after the delay
    ui = launchMain {
        delay(delayBeforeLoader)
        if (!isActive) return@launchMain
        val view = vf.loader()
        val dialog = vf.dialog(view, Dialog.CancelMode.onBack)
        try {
            hideKeyboard()
            view.beforeNavigateTo.invokeAll()
            dialog.show()
            view.afterNavigateTo.invokeAll()
            // Keeps the dialog up until the task ends.
            result.await()
        } finally {
            view.beforeNavigateAway.invokeAll()
            dialog.dismiss()
            view.afterNavigateAway.invokeAll()
        }
    }
    result.await()
}

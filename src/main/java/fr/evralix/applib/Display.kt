/*
 * Defines what a screen host must provide: its size and insets, keyboard state, user-input
 * blocking, navigation within a root scene view, and dialogs and pickers that suspend until the
 * user answers. Two extension helpers build on it. blockingUserInput brackets a block with
 * blockUserInput and restoreUserInput. blockWithLoader runs a task while a loader dialog, shown
 * only after a delay, stays up until the task ends.
 */
package fr.evralix.applib

import androidx.appcompat.app.AppCompatActivity
import fr.evralix.android.uicommons.modifiers.KwitToastPosition
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.SceneView
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.callbacks.invokeAll
import fr.evralix.stdlib.extensions.asyncMain
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.getSeconds
import fr.evralix.stdlib.obs.Callbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope

interface Display : Animator, CoroutineScope {

    var aboutToGoToTheForeground: MutableMap<String, () -> Unit>
    abstract val callbacks: Callbacks
    val width: Float
    val height: Float
    /**
     * Built again from width and height on every read.
     */
    val size get() = Size2D(width, height)
    var background: Drawing?
    abstract val activity: AppCompatActivity
    val navigationManager: NavigationManager

    val isInForeground: Boolean
    abstract fun blockUserInput()
    abstract fun restoreUserInput()
    abstract val userInputAllowed: Boolean
    abstract val statusBarAbsoluteBottom: Float
    abstract val navigationBarHeight: Float

    abstract val keyboardAbsoluteTop: Float
    abstract val keyboardVisible: Boolean
    abstract fun hideKeyboard()


    abstract val root: SceneView

    suspend fun navigate(target: KView, with: Transition) {
        root.navigate(target, with)
    }

    /** Captures the current content and returns a callback that navigates back to it, then runs [afterShow]. */
    fun navigateBackHereCallback(transition: Transition = Transitions.revealHorizontal, afterShow: (suspend () -> Unit)? = null): suspend () -> Unit {
        // Throws if the root has no content now; the view captured is the one shown at this call,
        // not when the callback runs.
        val v = root.content!!
        return { navigate(v, transition); afterShow?.invoke() }
    }
    abstract fun handleBack(confirmQuit: String): Boolean

    fun showActionSheet(actionSheet: ActionSheet)
    abstract suspend fun showQuestionDialog(title: String, question: String, ok: String, cancel: String, traumaticChoice: Boolean): Boolean?

    abstract suspend fun showInfoDialogAndAwaitClose(title: CharSequence, text: CharSequence, buttonText: CharSequence)
    abstract suspend fun showDateTimePickerDialog(range: ZonedDateTime.Range, initial: ZonedDateTime): ZonedDateTime?
    abstract suspend fun showTimeOfDayPickerDialog(range: TimeOfDay.Range?, initial: TimeOfDay): TimeOfDay?
    abstract suspend fun showLocalDatePickerDialog(
        range: LocalDate.Range,
        initial: LocalDate,
        timeZone: TimeZone = TimeZone.default
    ): LocalDate?
    fun toast(message: String, longShow: Boolean = message.length > 75, title: String? = null, position: KwitToastPosition = KwitToastPosition.top, duration: Duration = getSeconds(5))

    fun applyTheme(themeId: ThemeId)
    companion object {
        // Starts as null.
        var instance: AndroidDisplay? = null
    }
}

inline fun <T> Display.blockingUserInput(f: () -> T): T {
    // The finally restores input on every exit of f, including an exception and, because the
    // function is inline, a non-local return from f.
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
    // If the task finishes before ui is assigned, the cancel call does nothing; the loader job
    // still runs and finds result already complete.
    var ui: Job? = null
    val result = asyncMain {
        try {
            task()
        } finally {
            ui?.cancel()
        }
    }
    // The loader dialog only appears if the task is still running after the delay
    ui = launchMain {
        delay(delayBeforeLoader)
        // Skips the loader when the job was cancelled during the delay.
        if (!isActive) return@launchMain
        val view = vf.loader()
        val dialog = vf.dialog(view, Dialog.CancelMode.onBack)
        try {
            hideKeyboard()
            view.beforeNavigateTo.invokeAll()
            dialog.show()
            view.afterNavigateTo.invokeAll()
            // Usually ends when the task's finally cancels this job, which makes the await throw
            // and runs the teardown below.
            result.await()
        } finally {
            // Teardown mirrors the show sequence and runs on cancellation as well as on a task
            // failure.
            view.beforeNavigateAway.invokeAll()
            dialog.dismiss()
            view.afterNavigateAway.invokeAll()
        }
    }
    // Returns the task's value or rethrows its exception.
    result.await()
}

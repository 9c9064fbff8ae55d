/*
 * Base for a page of a CP activity, built on a subclass's current editor value. The main button is
 * enabled only when that value passes mayFinish, and finish saves the value through the editor
 * before calling then(). On leaving, the value is kept in a shared map keyed by page id.
 * Restarting returns to main and then resets either the whole step or only the activity.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getContent
import fr.evralix.app.i18n.getHeader
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ui.HGravity

abstract class CPBaseActivityPage<T : Any>(
    session: UiUserSession, val pageModel: CPPage.Model<T>,
) : CPBaseScreen(session, pageModel.id.stepId) {
    companion object {
        /**
         * Shared by every page instance and never cleared here; beforeLeave writes each page's
         * value under its full id, null included.
         */
        @JvmField
        val cachedValues = mutableMapOf<CPPage.FullId, Any?>()
    }

    val pageId get() = pageModel.id

    /** may be null */
    protected abstract val currentEditorValue: T?

    protected abstract fun mayFinish(editorValue: T): Boolean

    protected open val restartWholeStep = false
    protected open val previouslySavedValue: T? get() = previouslySavedValue(pageModel)

    /**
     * A null editor value disables the button without ever reaching mayFinish.
     */
    override val isMainButtonEnabled: Boolean get() =
        currentEditorValue?.let { mayFinish(it) } ?: false

    /**
     * True when the page index equals the activity's page count, e.g. index 3 with a count of 3.
     */
    protected val isLastPage: Boolean get() = pageId.pageId.index == pageId.activityFullId.pageCount

    protected open val headerText: String get() = getHeader(pageId)
    protected fun newSmallHeader(): KView =
        newSmallHeader(getHeader(pageId))

    protected fun newHeader(gravity: HGravity = HGravity.HCENTER): KView = newHeader(headerText, gravity)

    protected fun newCounter(): Label = newCounter(pageId)
    protected fun newContent(): Label = newContent(getContent(pageId))

    /**
     * Only the step reset is stamped with the current instant.
     */
    protected suspend fun doRestart() {
        goBackToMain()
        if (restartWholeStep)
            editor.cpResetStep(pageId.stepId, Instant.now())
        else
            editor.cpResetActivity(pageId.activityFullId)
    }

    /**
     * Suspends until the user closes the elapsed-time dialog, then restarts.
     */
    protected suspend fun showDialogAndRestart() {
        display.showInfoDialogAndAwaitClose(
            getLocalized(R.string.inputTimeBasedActivityElapsedTimeTitle),
            getLocalized(R.string.inputTimeBasedActivityElapsedTimeMessage),
            getLocalized(R.string.buttonOk)
        )
        doRestart()
    }

    protected fun newInfoButton(): DrawingView =
        newInfoButton { CPActivityPresentationScreen(session, pageId.activityFullId, getLocalized(R.string.buttonGotIt)) }

    override fun beforeLeave() {
        cachedValues[pageId] = currentEditorValue
    }

    /**
     * When the editor value is null nothing is saved, but then() still runs.
     */
    override suspend fun finish() {
        currentEditorValue?.let { editor.setCPPageValue(pageModel, it) }
        then()
    }
}

/*
 * Builds an activity page that counts down from the activity's start instant to a fixed end
 * instant, showing the remaining time in a stopwatch above content supplied by subclasses, with
 * restart and main buttons pinned at the bottom. The finished flag and the remaining period are
 * both observables derived from the same end date, so they change together as time passes.
 * Finishing is allowed only once the countdown has elapsed. After show, a switch to finished opens
 * a restart dialog whenever the current editor value is null or mayFinish rejects it.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.StopwatchView
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.Button
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Period
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

/** Activity page showing a stopwatch that counts down to the end of the activity. */
abstract class CPStopwatchActivityScreen<T : Any>(session: UiUserSession, pageModel: CPPage.Model<T>): CPBaseActivityPage<T>(session, pageModel) {
    init {
        // Only activities listed in diaryEventActivities are accepted; any other id fails this
        // check when the screen is constructed.
        if (pageId.activityFullId !in CPActivity.diaryEventActivities) assertionFailed(AssertionError("Ensure failed"))
    }

    override val realView = rootLayoutView {
        scroller.at { fillParent() }
        // The restart button must be placed first, because the main button's position is computed
        // from the restart button's top.
        restartButton.at { bottom = ymax!! - ClearTheme.paddingBelowTextButton }
        mainButton.at { bottom = restartButton.top - ClearTheme.paddingBelowMainButton }
    }

    protected val isFinishedObs: Obs<Boolean> = observe { now >= endDate }
    protected val isFinished: Boolean get() = isFinishedObs.get()

    /**
     * With no stored start date, the current instant is used instead.
     */
    protected val startDate: Instant by observe { pageId.activityFullId.startDate ?: Instant.now() }

    @JvmField
    protected val duration: Duration = if (model.useDebugDurations) 1.minutes else 6.hours
    protected val endDate: Instant by observe { startDate + duration }

    @JvmField
    protected val remainingPeriod: Obs<Period> = observe {
        (if (isFinished) Duration.ZERO else (now.currentSecond.get()..endDate).duration)
            .toApproximatePeriod(listOf(TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND))
    }

    private val infoButton = newInfoButton()
    private val header = newHeader(pageId.activityFullId.displayName)
    private val sep = vf.itemLineSeparator()
    private val stopwatch = StopwatchView(deps, false, { c.primaryText }, remainingPeriod)
    private val restartButton: Button by lazy {
        vf.clearButton(getLocalized(R.string.buttonRestart)) {
            val message = getLocalized(
                if (restartWholeStep) R.string.cpRestartStepConfirmationAlertMessage
                else R.string.cpRestartActivityConfirmationAlertMessage
            )
            // doRestart runs only on an explicit true result, so cancelling or dismissing the
            // dialog leaves the activity as it is.
            if (display.showQuestionDialog(
                getLocalized(R.string.alertWarningTitle),
                message,
                getLocalized(R.string.buttonRestart),
                getLocalized(R.string.buttonCancel),
                true,
            ) == true) doRestart()
        }
    }

    private val scroller = vf.scrollable {
        putInfoButton(infoButton)
        header.at {
            top = headerTop
            hmargin = ClearTheme.stdHMargin
        }
        stopwatch.at { top += ClearTheme.smallMargin }
        sep.at { width = xmax!! }
        putContent()
        // The extra bottom padding lets the last content scroll clear of the pinned buttons.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }

    /** Fills the scrollable content below the stopwatch. */
    protected abstract fun LayoutFiller.putContent()

    override fun mayFinish(editorValue: T) = isFinished

    override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
        super.show(overrideOrigin, then)
        // The listener is registered only after super.show completes, and the dialog runs in a
        // separate UI coroutine rather than inside the change callback.
        isFinishedObs.onChange { finished ->
            val editorValue = currentEditorValue
            if (finished && (editorValue == null || !mayFinish(editorValue))) launchUI { showDialogAndRestart() }
        }
    }
}

/*
 * Decides at startup whether to run the survey flow, then drives the survey and doctor-reminder
 * screens and persists each state change. runStartupFlowIfNeeded checks the locale, the remote
 * config and whether the user is new. It then hands off to handleSurvey while surveyEndDate is
 * null, or to handleDoctorReminders while metDoctorDate is null. Both handlers compare the stored
 * next-reminder date with the instant captured at construction, save through setAzBpco, show a
 * wizard and navigate back to the root content captured at construction.
 * showNotificationInvitationAndAwait builds a card dialog whose two buttons both dismiss it.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.stdlib.debug
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.Dialog
import fr.evralix.model.AzBpco
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as stdlibLogger
import java.util.concurrent.CancellationException

class BpcoFlow(session: UiUserSession): KwitBaseSessionShortcuts(session) {

    /**
     * Working copy of the model state; setAzBpco is its only writer here, so the copy and the
     * editor stay in step.
     */
    private var azBpco = session.model.azBpco

    /**
     * Captured once when the flow is built, so every reminder comparison in one run uses the same
     * moment.
     */
    private val nowDate = ZonedDateTime.now()
    private val nowInstant = nowDate.instant
    /**
     * Root content at construction time; both exit paths navigate back to it with !!, so it must
     * be non-null by then.
     */
    private val source = display.root.content


    /**
     * Returns false when a gate stops the flow or no reminder is due, and true after a wizard is
     * shown. It also returns true when both surveyEndDate and metDoctorDate are already set, even
     * though nothing is shown then.
     */
    suspend fun runStartupFlowIfNeeded(): Boolean {
        logger.debug { "[#BPCO] Running startup flow $azBpco" }

        if (deps.device.locale.languageCode != LanguageCode.fr) {
            logger.debug { "[#BPCO] No BPCO because locale is not french" }
            return false
        }
        if (!deps.app.remoteConfigs.isBpcoFlowActivated) {
            logger.debug { "[#BPCO] was deactivated by remote config" }
            return false
        }
        if (session.model.isNewUser) {
            logger.debug { "[#BPCO] First launch for user, doing nothing" }
            return false
        }
        // The run blocks only scope the local vals; return inside these inline lambdas leaves
        // runStartupFlowIfNeeded itself.
        run {
            val surveyEndDate = azBpco.surveyEndDate
            if (surveyEndDate == null) return handleSurvey()
        }
        run {
            val doctorVisitDate = azBpco.metDoctorDate
            if (doctorVisitDate == null) return handleDoctorReminders()
        }
        return true
    }

    private fun setAzBpco(value: AzBpco) {
        azBpco = value
        // Pushes the new value to the editor right after the local assignment, so the persisted
        // state matches what later steps read.
        editor.updateAzBpco(azBpco)
    }

    /**
     * On the first run, stamps surveyFirstDisplayDate and shows the survey at once. On later runs,
     * a null next reminder means no more reminders are left. Example: a reminder due on day 7
     * returns false on day 5, but on day 8 the reminder is recorded and the survey is shown.
     */
    private suspend fun handleSurvey(): Boolean {
        when {
            azBpco.surveyFirstDisplayDate == null -> {
                setAzBpco(azBpco.copy(surveyFirstDisplayDate = nowInstant))
                showSurvey()
            }
            else -> {
                val nextReminder = azBpco.nextSurveyReminderDate
                if (nextReminder == null) {
                    logger.debug { "[#BPCO] all reminders have been sent" }
                    return false
                }
                if (nowInstant < nextReminder) {
                    logger.debug { "[#BPCO] waiting for the next reminder (${nextReminder.toZonedDateTime()})" }
                    return false
                }

                // Clears atRisk before the survey reruns, so only the new wizard answer decides
                // which branch follows.
                setAzBpco(azBpco.withSurveyReminder(nowInstant).copy(atRisk = null))
                showSurvey()
            }
        }
        return true
    }

    /**
     * this one will navigate back to the root content of [display] captured when the flow was created
     */
    suspend fun showSurvey() {
        try {
            logger.debug { "[#BPCO] show survey" }
            // This screen's result is only logged; the value that gets saved comes from the wizard
            // on the next line.
            val surveyResult = BpcoSurveyScreen(deps).showAndAwait()
            stdlibLogger.debug { internalLogMessage("[#BPCO] survey result", surveyResult) }
            setAzBpco(BpcoSurveyWizard(session).showAndAwait())
            // Both null and false lead to the not-at-risk screen.
            if (azBpco.atRisk != true) {
                BpcoNotAtRiskScreen(deps).showAndAwait()
            } else {
                BpcoAtRiskScreen(deps).showAndAwait()
                if (services.shouldAskNotificationPermission) showNotificationInvitationAndAwait()
            }
        } catch (e: CancellationException) {
            logger.debug { "[#BPCO] cancelled survey" }
        }
        display.navigate(source!!, Transitions.revealVertical)
    }
    /**
     * Only users with atRisk == true get reminders. The finally block navigates back even if the
     * wizard throws, but unlike showSurvey the exception still propagates to the caller.
     */
    private suspend fun handleDoctorReminders(): Boolean {
        when {
            azBpco.atRisk != true -> {
                logger.debug { "[#BPCO] not at risk, no reminders" }
                return false
            }
            else -> {
                val nextReminder = azBpco.nextDoctorReminderDate
                if (nextReminder == null) {
                    logger.debug { "[#BPCO] All doctor reminders are done" }
                    return false
                }
                if (nowInstant < nextReminder) {
                    logger.debug { "[#BPCO] no doctor reminder for now" }
                    return false
                }

                // Records the reminder with the live clock rather than the instant captured at
                // construction.
                setAzBpco(azBpco.withDoctorReminder(Instant.now()))
            }
        }
        return try {
            setAzBpco(BpcoReminderWizard(session).showAndAwait())
            true
        } finally {
            display.navigate(source!!, Transitions.revealVertical)
        }
    }


    suspend fun showNotificationInvitationAndAwait() {
        // lateinit because the button callbacks refer to the dialog before it is built below; the
        // callbacks can only fire once the dialog is shown.
        lateinit var dialog: Dialog
        val animation = vf.lottie("Tabbar/diary.json").apply {
            overrideFillColor("**", "Fond 1", color = KwitPalette.kwitGreen.color)
            autoPlay()
        }
        val title = vf.label().multiline(true).text {
            Text(getLocalized(R.string.bpcoSurveyNotifRequestHeader), fonts.bold16)
        }
        val content = vf.label().multiline(true).text {
            Text(
                getLocalized(R.string.bpcoSurveyNotifRequestContent),
                fonts.regular14.spacing(4 * PX.pixelsPerDP * PX.fontZoomFactor)
            )
        }
        val action = vf.roundedButton(getLocalized(R.string.buttonRemindMe)) {
            // Dismisses once the permission request returns, whatever the user answered.
            services.notificationsPermission.askForPermissionAndAwaitResponse("bpcoSurvey", session)
            dialog.dismiss()
        }
        val cancel = vf.button().applyClearStyle().apply {
            label %= getLocalized(R.string.buttonLater)
        }.onClick {
            dialog.dismiss()
        }

        // Each view is positioned in turn; layout errors are reported as assertion failures instead of thrown
        val scrollView2 = vf.scrollable {
            val animationPositioner = _internalGetOrPutPositioner(animation)
            try {
                animationPositioner.top += ClearTheme.defaultMargin
                animationPositioner.size = ClearTheme.avatarSize
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(animationPositioner)

            val titlePositioner = _internalGetOrPutPositioner(title)
            try {
                titlePositioner.top += ClearTheme.smallMargin
                titlePositioner.fillHorizontal()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(titlePositioner)

            val contentPositioner = _internalGetOrPutPositioner(content)
            try {
                contentPositioner.top += ClearTheme.smallMargin
                contentPositioner.fillHorizontal()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)

            // Unlike the title and content, the two buttons are not stretched horizontally; they
            // only get a top margin.
            val actionPositioner = _internalGetOrPutPositioner(action)
            try {
                actionPositioner.top += ClearTheme.defaultMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(actionPositioner)

            val cancelPositioner = _internalGetOrPutPositioner(cancel)
            try {
                cancelPositioner.top += ClearTheme.defaultMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(cancelPositioner)
        }
        dialog = vf.cardDialog(Dialog.CancelMode.onBack) {
            // The scroll view fills the whole card, so long text scrolls inside the dialog.
            val scrollPositioner = _internalGetOrPutPositioner(scrollView2)
            try {
                scrollPositioner.fillParent()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(scrollPositioner)
        }
        // Suspends until the dialog is dismissed by either button or by its cancel mode.
        dialog.showAndWaitForDismissal()
    }

}

/*
 * Decides at startup whether a smoking-status survey is due and, if so, runs it to the end.
 * runAtStartupIfNeeded checks the language, the maintenance phase and the quit date, then asks
 * currentStatusCheck for the due check date. It then shows an input screen whose callback saves
 * the answer in the smoking-status history under that date, shows one of three feedback screens
 * and waits for it to close. Two Finishers chain the waits: a per-answer one releases the
 * callback, and a global one releases runAtStartupIfNeeded. The history written here is what
 * currentStatusCheck reads next time, so the same check is not asked twice.
 */
package fr.evralix.app.ui.screens.smokingStatus

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.restartAfterConfirmation
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.views.Label
import fr.evralix.model.SmokingStatus
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.days
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ui.HGravity
import java.time.temporal.ChronoUnit

/**
 * Orchestrates smoking status survey display
 *
 * A survey is shown to the user if :
 * - The user's language is one of [availableLanguages]
 * - The user is in the maintenance phase
 * - A status check is due (see [currentStatusCheck])
 */
class SmokingStatusFlow(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    /**
     * Returns false as soon as any gate fails. Otherwise it suspends until the input callback
     * finishes globalFinisher, and returns true only after an answer was recorded and its feedback
     * screen closed.
     */
    suspend fun runAtStartupIfNeeded(): Boolean {
        val languageCode = session.locale.languageCode
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] language code", languageCode), null)
        if (languageCode !in availableLanguages) return false

        val currentPhaseId = session.model.currentPhaseId
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] CPPhase", currentPhaseId), null)
        if (currentPhaseId != CPPhase.Id.maintenance) return false

        val quitDate = session.model.quitDate?.toLocal()?.localDate
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] quitDate", quitDate), null)
        if (quitDate == null) return false

        // The newest key in the history is the date of the most recent answered check. Here it
        // only picks the header text.
        val lastShownDate = session.model.smokingStatusHistory.keys.maxOrNull()
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] lastShownDate", lastShownDate), null)

        // 'globalFinisher' is finished once the user has answered and the follow-up screen was closed
        val currentStatus = currentStatusCheck()
        val globalFinisher = Finisher<Unit>()
        var wasShown = false

        // A check within the first week is set three days after the quit date, so it can lie in
        // the future. For example, with quit day 0 and today day 2, the check falls on day 4,
        // which is after today, so nothing is shown yet.
        if (currentStatus == null) return false
        if (currentStatus > LocalDate.today()) return false

        // With no history, the header counts from the quit date. Otherwise it counts from the last
        // answered check. Both strings use the same "quitDate" placeholder.
        val headerMessage = when (lastShownDate) {
            null -> getLocalized(R.string.smokingStatusSinceQuitDate)
                .put("quitDate", quitDate.formatted(DateFormatterStyle.LONG))
            else -> getLocalized(R.string.smokingStatusSinceLastTime)
                .put("quitDate", lastShownDate.formatted(DateFormatterStyle.LONG))
        }
        KwitAppAnalytics.instance.logSmokingStatusDisplayed()

        val inputScreen = SmokingStatusInputScreen(session, headerMessage)
        // The answer is stored under the computed check date before any feedback appears. The
        // input screen is only closed after the feedback screen's onClose has run.
        inputScreen.show { status ->
            session.model.editor.addSmokingStatusHistory(currentStatus, status)

            // Each feedback screen calls finish on this finisher from its close action. Until
            // then, awaitFinish keeps the callback suspended.
            val finisher = Finisher<Unit>()
            when (status) {
                SmokingStatus.nonSmoker -> newNonSmokerScreen(deps, finisher::finish)
                SmokingStatus.occasionalSmoker -> newOccasionalSmokerScreen(deps, finisher::finish)
                SmokingStatus.regularSmoker -> newRegularSmokerScreen(session, finisher::finish)
            }.show()
            finisher.awaitFinish()

            inputScreen.nav.goBack()
            wasShown = true
            KwitAppAnalytics.instance.logSmokingStatusCompleted()
            globalFinisher.finish()
        }
        globalFinisher.awaitFinish()
        return wasShown
    }

    /**
     * This function calculates the next checkup date depending on the user current situation:
     *
     * - Survey should be shown on third day after QuitDate if it was never shown
     * - Survey should be shown weekly after QuitDate
     */
    private fun currentStatusCheck(): LocalDate? {
        val quitDate = session.model.quitDate?.toLocal()?.localDate
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] quitDate", quitDate), null)
        if (quitDate == null) return null

        val today = LocalDate.today()
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] today", today), null)
        if (quitDate > today) return null

        // This counts whole days from the quit date to today, and it is never negative because of
        // the check above.
        val elapsedDays = ChronoUnit.DAYS.between(quitDate.toJava(), today.toJava())
        val lastShownDate = session.model.smokingStatusHistory.keys.maxOrNull()
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] lastShownDate", lastShownDate), null)
        return when {
            // First week: the check is due on day 3 only if nothing was ever answered. An answer
            // already given in the first week leads to the else branch and returns null.
            elapsedDays < 7 && lastShownDate == null -> quitDate.plus(3.days) // 3 days after quit date
            elapsedDays >= 7 -> {
                // The elapsed days are rounded down to a multiple of 7. For example, 17 elapsed
                // days gives 17 / 7 * 7 = 14, so the check date is the quit date plus 14 days.
                val daysCount = 7
                // weekly (7 days) following quit date
                val currentStatusCheckDate = quitDate.plus((elapsedDays / daysCount * daysCount).days)

                when (lastShownDate) {
                    null -> currentStatusCheckDate
                    // If the latest answer is exactly this week's check date, the check is done
                    // and null is returned. Any other date, older or otherwise, makes the check
                    // due again.
                    currentStatusCheckDate -> null
                    else -> currentStatusCheckDate
                }
            }
            else -> null
        }
    }

    companion object {
        @JvmField
        val availableLanguages = setOf(
            LanguageCode.fr,
            LanguageCode.en,
            LanguageCode.de,
            LanguageCode.it,
            LanguageCode.es,
            LanguageCode.pt,
            LanguageCode.nl,
            LanguageCode.ja,
        )
    }
}

/**
 * canGoBack is false, so the button is the only way out, and the button calls onClose.
 */
internal fun newNonSmokerScreen(deps: KwitUiDeps, onClose: suspend () -> Unit): BasicPresentationScreen = BasicPresentationScreen(deps).apply {
    canGoBack = false
    headerText %= R.string.smokingStatusNonSmokerFeedbackHeader.localized
    headerDrawing %= images.breadCelebration
    headerTint %= KwitPalette.orange.color
    buttonText %= R.string.buttonClose.localized
    content %= vf.label().invoke(HGravity.LEFT).multiline(true).invoke(R.string.smokingStatusNonSmokerFeedbackText.localized).invoke(ThemeFonts::regular14Secondary)
    onClick %= onClose
}
/**
 * Reuses the non-smoker screen, keeping its tint, button and font, and swaps the header and text.
 * The cast to Label depends on newNonSmokerScreen having set content to a label.
 */
internal fun newOccasionalSmokerScreen(deps: KwitUiDeps, onClose: suspend () -> Unit): BasicPresentationScreen = newNonSmokerScreen(deps, onClose).apply {
    canGoBack = false
    headerText %= R.string.smokingStatusOccasionalSmokerFeedbackHeader.localized
    headerDrawing %= images.greenGratitude
    (content() as Label).label %= R.string.smokingStatusOccasionalSmokerFeedbackText.localized
}
/**
 * The main button asks to restart after confirmation instead of closing. Only the notNow clear
 * button calls onClose, which releases the waiting flow.
 */
internal fun newRegularSmokerScreen(session: UiUserSession, onClose: suspend () -> Unit): BasicPresentationScreen = BasicPresentationScreen(session.deps).apply {
    canGoBack = false
    headerText %= R.string.smokingStatusRegularSmokerFeedbackHeader.localized
    headerDrawing %= images.supportCheering
    headerTint %= KwitPalette.orange.color
    buttonText %= R.string.smokingStatusRestartAction.localized
    content %= vf.label().invoke(HGravity.LEFT).multiline(true).invoke(R.string.smokingStatusRegularSmokerFeedbackText.localized).invoke(ThemeFonts::regular14Secondary)
    onClick %= { session.restartAfterConfirmation(R.string.settingsRestartAskConfirmation.localized) }

    notNow %= vf.clearButton(R.string.buttonClose.localized, onClose)
}

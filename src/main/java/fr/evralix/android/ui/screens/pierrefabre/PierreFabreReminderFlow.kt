/*
 * Decides at startup whether a reminder is due by comparing the current instant with the next
 * reminder date held by the model. When it is due, the current instant is written through the
 * model editor, then a closable presentation screen is built and shown modally. The method returns
 * true only on that path.
 */
package fr.evralix.android.ui.screens.pierrefabre

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Transitions
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as globalLogger
import fr.evralix.stdlib.ui.HGravity

class PierreFabreReminderFlow(session: UiUserSession) : KwitBaseSessionShortcuts(session) {

    /**
     * Returns false without touching the model or the UI when no date is stored or the date lies
     * in the future.
     */
    suspend fun runStartupFlowIfNeeded(): Boolean {
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#PF #REMINDER] Running startup flow for Pierre Fabre Reminder", null)
        }
        val now = Instant.now()
        val nextReminder = model.pierreFabreNextReminderDate
        if (globalLogger.isDebugEnabled) {
            globalLogger.log(
                LoggingLevel.DEBUG,
                internalLogMessage("[#PF #REMINDER] Pierre Fabre next reminder date", nextReminder),
                null,
            )
        }

        // The comparison is strict, so a next date of 10:00 with now at 09:59 returns false, while
        // now at exactly 10:00 goes on to show the screen.
        if (nextReminder == null || now < nextReminder) {
            return false // No reminder due yet
        }

        // The same now used for the due check is recorded here, before any screen is built.
        model.editor.addPierreFabreReminderDate(now)

        val screen = BasicPresentationScreen(deps).apply {
            canGoBack = true
            headerText %= getLocalized(R.string.pierreFabreReminderContextHeader)
            headerDrawing %= images.doctorReminderAvatar
            headerTint %= KwitPalette.kwitGreen.color
            buttonText %= getLocalized(R.string.buttonClose)
            // The body is a left-aligned multiline label in the secondary regular 14 font.
            content %= vf.label()(HGravity.LEFT).multiline(true)(getLocalized(R.string.pierreFabreReminderContextContent))(ThemeFonts::regular14Secondary)
        }

        screen.showModally(Transitions.coverVertical)

        return true
    }
}

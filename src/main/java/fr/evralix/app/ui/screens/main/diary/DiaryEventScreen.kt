/*
 * Shows one diary event on a detail screen built on DiaryEventLikeScreen, with the event's date
 * converted to local time. The title says whether the user smoked or resisted. The fields become
 * labelled rows, and listOfNotNull drops any row that comes out null.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.getDeletionConfirmation
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Color

class DiaryEventScreen(session: UiUserSession, event: DiaryEvent) : DiaryEventLikeScreen<DiaryEvent>(session, event, event.date.toLocal()) {
    /**
     * A getter, so each read builds a new suspend lambda that asks for confirmation with the event
     * type's own deletion text.
     */
    override val delete: suspend () -> Unit get() = {
        val deletionConfirmation = event.type.getDeletionConfirmation()
        showDeletionActionSheet(deletionConfirmation) {
            KwitAppAnalytics.instance.logDiaryAction("deleteCraving")
            // The deletion is recorded with the current instant before the screen navigates back.
            model.editor.diaryEventDeleted(event, Instant.now())
            nav.goBack()
        }
    }

    // Colour of the coping strategy if there was an attempt, otherwise of the event type
    override val color: Color get() = event.attempt.let { if (it == null) c[event.type] else c[it.strategy] }.color

    init {
        title.label %= getLocalized(if (event.isSmoke) R.string.actionSmoked else R.string.actionResisted)
    }

    /**
     * The strategy row is dropped through takeIf when the attempt's strategy is smoke.
     */
    override val fields: List<KView> = listOfNotNull(
        buildField(getLocalized(R.string.entryFeeling), event.feeling?.getString()),
        buildField(getLocalized(R.string.entryTrigger), event.trigger?.string(false, true)),
        buildField(getLocalized(when {
            // With an after-attempt intensity, the first intensity is labelled initial so it reads
            // against the final intensity row.
            event.attempt?.intensityAfter != null -> R.string.entryInitialIntensity
            else -> R.string.entryIntensity
        }), event.intensity?.formatted()),
        buildField(getLocalized(R.string.entryStrategy), event.attempt?.strategy?.string(false)).takeIf { event.attempt?.strategy != CopingStrategy.smoke },
        buildField(getLocalized(R.string.entryFinalIntensity), event.attempt?.intensityAfter?.formatted())
    )
}

/*
 * Shows one substitute-use diary entry as a colored title over rows built from its config, with
 * deletion switched off.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView
import fr.evralix.model.SubstituteUse
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.datatypes.Color

class SubstituteUseDetailScreen(session: UiUserSession, date: LocalDateTime, payload: DiaryTab.DiaryEntryViewModel.SubstituteUsed) : DiaryEventLikeScreen<SubstituteUse>(session, payload.use, date) {
    override val color: Color get() = c.substitutes.color
    override val delete: (suspend () -> Unit)? get() = null

    init {
        // Copies the payload's title into the header once, at construction.
        title.label %= payload.title
    }

    /**
     * listOfNotNull drops the null from the final if, so the start-date row appears only when
     * payload.isStart is false; contenance and duration stay nullable and are passed to buildField
     * as is.
     */
    override val fields: List<KView> = listOfNotNull(
        buildField(R.string.entryNRTConfigDosage.getLocalized(), event.config.dosage.formatted()),
        buildField(R.string.entryNRTConfigContenance.getLocalized(), event.config.contenance?.formatted()),
        buildField(R.string.entryNRTConfigDuration.getLocalized(), event.config.duration?.formatted()),
        if (!payload.isStart) buildField(R.string.entryNRTConfigStartDate.getLocalized(), event.start.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT)) else null,
    )
}

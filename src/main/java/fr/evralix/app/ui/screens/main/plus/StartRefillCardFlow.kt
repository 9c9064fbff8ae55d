/*
 * Lets the user pick a vape-class substitute configuration, records that its use started now, then
 * finishes to the journal.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ChooseSubstituteConfigPage
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Instant

internal suspend inline fun PlusScreen.startRefillCardFlow(session: UiUserSession) {
    ChooseSubstituteConfigPage(session, SubstituteTypeClass.vapeTC,
        getLocalized(R.string.actionNrtStartUse),
        getLocalized(R.string.nrtStartUseConfigPicker), getLocalized(R.string.buttonDone)).show { config ->
        editor.substituteStarted(Instant.now(), config)
        // Runs only inside the picker callback, so finishing follows the saved start.
        finishAndMoveToJournal()
    }
}

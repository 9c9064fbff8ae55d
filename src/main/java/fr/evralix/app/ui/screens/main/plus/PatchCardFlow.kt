/*
 * Records a patch application: the user picks a patch configuration, the editor logs it with the
 * current time, and a congratulation page with an animation appears.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ChooseSubstituteConfigPage
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.CongratsPage
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Instant

internal suspend inline fun PlusScreen.patchCardFlow(session: UiUserSession) {
    ChooseSubstituteConfigPage(session, SubstituteTypeClass.patchTC,
        getLocalized(R.string.actionPatch),
        getLocalized(R.string.entryCreationPatch), getLocalized(R.string.buttonNext)).show { config ->
        editor.patchApplied(Instant.now(), config)
        // Built only after the patch is saved, and finishing to the journal waits for this page's
        // own callback.
        CongratsPage(session, null, c[SubstituteType.patch].color, "CravingStrategies/savePatchAnim.json",
            getLocalized(R.string.entrySavePatchHeader), getLocalized(R.string.entrySavePatchText)).show { finishAndMoveToJournal() }
    }
}

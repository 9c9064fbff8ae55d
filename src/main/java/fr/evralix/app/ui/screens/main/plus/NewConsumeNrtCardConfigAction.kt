/*
 * Records a substitute consumption at the current instant, then shows a congratulations page
 * tinted by the substitute type with that type's save animation; when the page reports back, the
 * screen finishes into the journal.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.lottieSaveKey
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.CongratsPage
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Instant

suspend fun NewConsumeNrtCardConfigAction(
    screen: PlusScreen,
    type: SubstituteTypeClass,
    saveHeader: String,
    saveText: String,
    config: SubstituteConfig,
) {
    screen.run {
        // The consumption is recorded before the page appears, not on its confirmation.
        editor.substituteConsumed(Instant.now(), config)
        // The Int the page returns is forwarded but ignored.
        CongratsPage(
            session,
            null,
            c[type].color,
            type.lottieSaveKey,
            saveHeader,
            saveText
        ).show { i -> NewConsumeNrtCardFinishAction(screen, i) }
    }
}

package fr.evralix.app.ui.screens.medipro

import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.stdlib.extensions.Finisher

/**
 * Medipro's presentation, shown to a user Medipro has a lead for. Returns once the user continues
 * (the presentation then closes) or declines (it has already gone back).
 */
class MediproWizard(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    suspend fun showAndAwait() {
        val intro = MediproIntroScreen(session)
        val finisher = Finisher<Boolean>()
        intro.show(onContinue = { finisher.finishWith(true) }, onNotNow = { finisher.finishWith(false) })
        if (finisher.awaitFinish()) intro.nav.goBack()
    }
}

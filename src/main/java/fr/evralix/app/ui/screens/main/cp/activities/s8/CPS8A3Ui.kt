/*
 * Replaces the usual activity page with a one-page quit-date wizard taken from onboarding. It
 * stores the chosen instant as the page value and then finishes with a plain feedback screen.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s8

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseActivityPage
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage.Model
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.days

class CPS8A3Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s8a3) {
    override suspend fun showPages(source: KView?) {
        showAndFinish(CPQuitDatePage(), source)
    }

    override suspend fun getFeedbackScreen() = CPFeedbackScreen.Simple(this)

    inner class CPQuitDatePage : CPBaseActivityPage<Instant>(this@CPS8A3Ui.session, Model.pageS8A3P1) {
        override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
            this.then = then
            val flow = AvatarWizardFlow(deps)
            // The wizard's date starts nine days before the current time, and its question label
            // is replaced with this activity's localized header.
            val newPage = flow.vf.newQuitDatePage(flow.wizard, ZonedDateTime.now() - 9.days).apply {
                questionView.label %= R.string.cpPreparationS8A3P1Header.getLocalized()
            }
            // If the wizard yields no left result, the current instant is stored instead, so the
            // page always ends with a value.
            currentEditorValue = flow.showSinglePageAndFinish(newPage).leftOrNull?.instant ?: Instant.now()
            finish()
        }

        override var currentEditorValue: Instant? = null
        // The page is drawn through the wizard flow in show, so it has no view of its own and
        // reading this property throws.
        override val realView: KView
            get() = throw IllegalStateException()
        override fun mayFinish(editorValue: Instant) = true
    }
}

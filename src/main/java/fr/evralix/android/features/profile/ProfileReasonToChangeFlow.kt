/*
 * Asks the user for a reason to change and then a free-text landmark, and saves both to the
 * session model. Both pages share one progress wizard. showFlowAndHide nests the second page
 * inside the first page's callback, suspends on a Finisher until the save runs, then navigates to
 * source.
 */
package fr.evralix.android.features.profile

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.SelectionListOBPage
import fr.evralix.app.ui.screens.onboarding.TextAreaOBPage
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KView
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Transitions
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish

class ProfileReasonToChangeFlow(
   val source: KView,
   val session: UiUserSession
) : KwitUiShortcuts {
    /**
     * Passing this one wizard to both pages makes them steps of the same progress bar.
     */
    private val wizard = ProgressWizard(session.deps, KwitPalette.kwitGreen.color, 2)

    private val reasonToChangePage = SelectionListOBPage<ReasonToChange>(
        wizard = wizard,
        question = R.string.userReasonToChangeFormHeader.localized,
        elements = { ReasonToChange.entries.toList() },
        textFor = { strings.getReasonToChange(it) },
        initialSelection = session.model.reasonToChange ?: ReasonToChange.baby,
        imageFor = { images.lifeChangeReasonGreenIcon(it) },
    )

    private val userLandmarkPage = TextAreaOBPage(
        wizard = wizard,
        question = R.string.cpPreparationS0A3P1Header.localized,
        validation = KeyboardValidator.forString(1..500),
        initial = session.model.landmark ?: "",
    )

    override val deps: KwitUiDeps = session.deps

    suspend fun showFlowAndHide() {
        // This lets the suspend function wait for callbacks that fire later.
        val finisher = Finisher<Unit>()
        wizard.avatar = null
        reasonToChangePage.show { change ->
            userLandmarkPage.show { s ->
                session.model.editor.setReasonToChangeAndLandmark(change, s)
                finisher.finish()
            }
        }
        // If the pages never reach finish, this suspends forever and navigation never happens.
        finisher.awaitFinish()
        display.navigate(source, Transitions.coverHorizontal)
    }
}

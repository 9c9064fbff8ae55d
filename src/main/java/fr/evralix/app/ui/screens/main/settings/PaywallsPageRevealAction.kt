/*
 * Shows the step-end popup for CP step s2 modally, with back navigation not returning to main,
 * then navigates to the paywalls page with a horizontal reveal transition.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.screens.main.cp.CPStepEndPopup
import fr.evralix.applib.Transitions
import fr.evralix.model.cp.CPStep

class PaywallsPageRevealAction(val page: DebugZone.PaywallsPage) {
  suspend fun invoke() {
    CPStepEndPopup(page.session, CPStep.Id.s2).apply { backGoesToMain = false }.showModally()
    page.display.navigate(page, Transitions.revealHorizontal)
  }
}

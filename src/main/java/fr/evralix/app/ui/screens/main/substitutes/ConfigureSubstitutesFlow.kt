/*
 * Routes the user from a substitute type picker to that type's config list. A type with no active
 * configs first gets a presentation, an access check and the creation wizard, while a type that
 * has configs goes straight to the list.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.model.PaywallSource
import fr.evralix.model.SubstituteTypeClass

class ConfigureSubstitutesFlow(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    suspend fun show() {
        val page = ConfigureSubstitutesPage(session)
        page.show { stc ->
            if (session.model.activeConfigs[stc].get().isEmpty()) {
                val presentation = SubstitutePresentation(deps, stc)
                presentation.show {
                    // The paywall is reached only when NRT access is absent, and creation proceeds
                    // only if that check returns true.
                    if (model.hasAccessToNRT || ensurePremiumWithPaywall(PaywallSource.nrt)) {
                        SubstituteCreationWizard(session, stc).apply { wizard.overrideOrigin = page } // Give page as origin
                            .showForCreation(stc) { showListPage(stc, page, Transitions.revealHorizontal) } // Show list directly, even if it only contains new config
                    }
                }
            }
            else showListPage(stc, page, Transitions.coverHorizontal)
        }
    }

    suspend fun showListPage(typeClass: SubstituteTypeClass, typeSelectionPage: KView, transition: Transition) {
        val page = SubstituteConfigsListPage(session, typeClass)
        page.show(transition) {
            SubstituteCreationWizard(session, typeClass).showForCreation(typeClass) { display.navigate(page, Transitions.revealHorizontal) }
        }
        // The list page's back navigation is pointed at the picker with a cover transition,
        // whichever route opened the list.
        page.nav.origin = typeSelectionPage
        page.nav.transition = Transitions.coverHorizontal
    }
}

/*
 * Builds the next button's style as a copy of wizard.b.kwit whose background is page.color(),
 * evaluated on each call.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.views.Button

private class NextButtonStyle(private val page: SubstituteCreationWizard.WizardPage<*>) : (() -> Button.Style) {
    override fun invoke() = page.wizard.b.kwit.copy(background = page.color())
}

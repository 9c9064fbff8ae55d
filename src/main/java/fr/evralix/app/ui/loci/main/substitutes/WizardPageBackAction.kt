/*
 * Back handler: it hides the keyboard first, then navigates backward to current if one is given,
 * or otherwise calls wizard.onWizardBack.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.stdlib.Way

private class WizardPageBackAction(
	private val page: SubstituteCreationWizard.WizardPage<*>,
	private val current: SubstituteCreationWizard.WizardPage<*>?,
) {
	suspend fun run() {
		page.wizard.screen.hideKeyboard()
		if (current != null) {
			current.navigateTo(Way.backward)
		} else {
			page.wizard.onWizardBack()
		}
	}
}

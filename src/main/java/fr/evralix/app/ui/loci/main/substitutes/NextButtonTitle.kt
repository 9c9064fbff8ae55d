/*
 * Gives the next button's label: wizard.s.buttonDone on the last page, otherwise
 * wizard.s.buttonNext.
 */
package fr.evralix.app.ui.loci.main.substitutes

private class NextButtonTitle(private val page: SubstituteCreationWizard.WizardPage<*>) : (() -> String) {
	override fun invoke() =
		if (page.isLast)
			page.wizard.s.buttonDone
		else
			page.wizard.s.buttonNext
}

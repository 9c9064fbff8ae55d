/*
 * Keyboard wizard page for a String with an underline fill and an empty unit label; it marks
 * itself as the last page.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.model.SubstituteField

private class DisplayNamePage(wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.BasicKeyboardPage<String>(field, validator) {
	override val underlineFill get() = true
	override val unitName get() = ""
	/**
	 * isLast makes NextButtonTitle show buttonDone instead of buttonNext.
	 */
	override val isLast get() = true
}

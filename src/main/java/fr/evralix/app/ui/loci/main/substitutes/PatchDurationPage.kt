/*
 * Keyboard wizard page for an Int, labelled with wizard.s.commonHours, that suggests 16 and 24 for
 * every substitute type.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType

private class PatchDurationPage(wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.BasicKeyboardPage<Int>(field, validator) {
	override fun suggestedValues(type: SubstituteType) = listOf(16, 24)
	/**
	 * Read once at construction, unlike the getter-based labels on the other pages.
	 */
	override val unitName = wizard.s.commonHours
}

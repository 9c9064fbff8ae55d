/*
 * Keyboard wizard page for an Int with an empty unit label, whose preset values depend on the
 * substitute type.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteType.*

private class QuantityPage(wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.BasicKeyboardPage<Int>(field, validator) {
	// Example: pod offers 2, 4 or 8, gum offers 96, 105 or 210, and liquid gets an empty list.
	override fun suggestedValues(type: SubstituteType): List<Int> =
		when (type) {
			pod -> listOf(2, 4, 8)
			patch -> listOf(7, 28)
			liquid -> listOf()
			gum -> listOf(96, 105, 210)
		}

	override val unitName get() = ""
}

/*
 * Keyboard wizard page for a Float value labelled "ml", whose preset values depend on the
 * substitute type.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.model.SubstituteField
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteType.*

private class ContenancePage(wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.BasicKeyboardPage<Float>(field, validator) {
	// The when must name every SubstituteType, so adding a type breaks compilation here; patch and
	// gum get an empty list.
	override fun suggestedValues(type: SubstituteType): List<Float> =
		when (type) {
			patch -> listOf()
			pod -> listOf(0.7f, 0.9f)
			liquid -> listOf(10f, 20f, 50f)
			gum -> listOf()
		}
	override val unitName get() = "ml"
}

/*
 * Keyboard wizard page for an Amount, labelled with the model's currency, or with the locale's
 * currency when the model has none.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.applib.KeyboardValidator
import fr.evralix.model.SubstituteField
import fr.evralix.stdlib.datatypes.Amount

private class CostPage(private val wizard: SubstituteCreationWizard, field: SubstituteField, validator: KeyboardValidator) : SubstituteCreationWizard.BasicKeyboardPage<Amount>(field, validator) {
	/**
	 * A getter, so the label is recomputed on every read.
	 */
	override val unitName get() = wizard.formatted(wizard.app.model.currency ?: wizard.locale.currency)
}

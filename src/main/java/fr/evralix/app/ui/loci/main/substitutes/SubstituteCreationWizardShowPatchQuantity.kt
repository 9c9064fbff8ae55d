/*
 * Patch quantity step: the value from quantityPage starts the chain of duration, cost and name
 * steps, ending in finish.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

internal suspend fun SubstituteCreationWizard.showPatchQuantity(then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage) {
    quantityPage.show(0.4f, s.inputConfigQuantityPatch) { q -> showPatchDuration(then, dosage, q) }
}

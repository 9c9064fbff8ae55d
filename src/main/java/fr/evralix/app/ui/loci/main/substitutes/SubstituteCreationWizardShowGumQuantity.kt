/*
 * Gum quantity step: the quantity entered on quantityPage is passed, with dosage, to showGumCost.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

internal suspend fun SubstituteCreationWizard.showGumQuantity(then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage) {
    quantityPage.show(0.5f, s.inputConfigQuantityGum) { q -> showGumCost(then, dosage, q) }
}

/*
 * Gum cost step: the cost entered on costPage is forwarded, with dosage and quantity, to
 * showGumName.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

internal suspend fun SubstituteCreationWizard.showGumCost(then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage, q: Int) {
    costPage.show(0.75f, s.inputConfigCostGum) { cost -> showGumName(then, dosage, q, cost) }
}

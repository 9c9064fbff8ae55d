/*
 * Patch cost step: the cost from costPage is forwarded with dosage, quantity and duration to
 * showPatchName.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

internal suspend fun SubstituteCreationWizard.showPatchCost(then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage, q: Int, dur: Int) {
    costPage.show(0.8f, s.inputConfigCostPatch) { cost ->
        showPatchName(then, dosage, q, dur, cost)
    }
}

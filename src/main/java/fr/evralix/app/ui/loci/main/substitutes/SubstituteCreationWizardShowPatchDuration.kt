/*
 * Patch duration step: the value from patchDurationPage becomes dur and goes to showPatchCost,
 * ending up converted through hours in finish.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

internal suspend fun SubstituteCreationWizard.showPatchDuration(then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage, q: Int) {
    patchDurationPage.show(0.6f, s.inputConfigDurationPatch) { dur ->
        showPatchCost(then, dosage, q, dur)
    }
}

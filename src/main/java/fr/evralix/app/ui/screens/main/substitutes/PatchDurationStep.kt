/*
 * Shows the wizard's patch duration page and hands its Int result, pd, with d, du and q to
 * PatchCostStep.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

internal class PatchDurationStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit) {
    suspend fun invoke(q: Int) = wizard.patchDurationPage.show { (pd) -> PatchCostStep(then, wizard, d, du, q).invoke(pd)}
}

/*
 * Asks for the patch cost and hands it, with d, du, q and pd, to PatchNameStep.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

internal class PatchCostStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit, val q: Int) {
    /**
     * Here pd is the Int duration, and the cost arrives as cpd.
     */
    suspend fun invoke(pd: Int) = wizard.costPage(getLocalized(R.string.inputConfigCostPatch)).show { (cpd) -> PatchNameStep(then, wizard, d, du, q, pd).invoke(cpd)}
}

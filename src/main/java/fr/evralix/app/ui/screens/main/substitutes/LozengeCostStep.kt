/*
 * Asks for the lozenge cost and hands it, with the carried d, du and q, to LozengeNameStep.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

internal class LozengeCostStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit) {
    /**
     * The page result's first component is the cost, and it is passed on as pd.
     */
    suspend fun invoke(q: Int) = wizard.costPage(getLocalized(R.string.inputConfigCostLozenge)).show { (pd) -> LozengeNameStep(then, wizard, d, du, q).invoke(pd)}
}

/*
 * Second step of the gum chain: it takes the Int chosen on the previous page and opens the gum
 * cost page. The values collected so far go on to a GumNameAction.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

class GumCostAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit,
) : suspend (Pair<Int, Unit>) -> Unit {
    override suspend fun invoke(pair: Pair<Int, Unit>) {
        val (q, _) = pair
        // q is stored in the next action because the cost page only returns the amount and
        // currency.
        wizard.costPage(getLocalized(R.string.inputConfigCostGum)).show(GumNameAction(wizard, then, d, du, q))
    }
}

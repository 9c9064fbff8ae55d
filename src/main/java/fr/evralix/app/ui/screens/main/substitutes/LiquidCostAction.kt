/*
 * Second step of the liquid chain: it reads the Float from the previous page as cont and opens the
 * liquid vape cost page. It then continues with LiquidNameAction, and unlike the gum chain it
 * collects no Int.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

class LiquidCostAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit
) : suspend (Pair<Float, Unit>) -> Unit {
    override suspend fun invoke(pair: Pair<Float, Unit>) {
        val (cont, _) = pair
        wizard.costPage(getLocalized(R.string.inputConfigCostLiquidVape)).show(LiquidNameAction(wizard, then, d, du, cont))
    }
}

/*
 * Third step of the liquid chain: it takes the Amount from the cost page and ignores the Currency.
 * It opens the name page with the liquid vape default string and passes every value on to
 * LiquidConfigAction.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Currency

class LiquidNameAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit,
    private val cont: Float
) : suspend (Pair<Amount, Currency>) -> Unit {
    override suspend fun invoke(pair: Pair<Amount, Currency>) {
        val (c, _) = pair
        // c comes before cont here, which matches the order of LiquidConfigAction's constructor.
        wizard.displayNamePage(getLocalized(R.string.inputConfigDefaultNameLiquidVape)).show(LiquidConfigAction(wizard, then, d, du, c, cont))
    }
}

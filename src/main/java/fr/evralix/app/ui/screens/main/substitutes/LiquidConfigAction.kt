/*
 * Last step of the liquid chain: it turns the typed name, together with the amount and cont kept
 * by earlier steps, into a liquid configuration and passes it to then.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.datatypes.Amount

class LiquidConfigAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit,
    private val c: Amount,
    private val cont: Float
) : suspend (Pair<String, Unit>) -> Unit {
    override suspend fun invoke(pair: Pair<String, Unit>) {
        // Named arguments are used so that cost, name and contenance can be set while the
        // parameter between du and cost is skipped.
        val (n, _) = pair
        // Quantity and the seventh parameter keep their defaults
        then(wizard.makeConfig(SubstituteType.liquid, d, du, cost = c, name = n, contenance = cont))
    }
}

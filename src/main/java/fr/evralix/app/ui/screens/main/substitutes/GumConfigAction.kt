/*
 * Last step of the gum chain: it takes the name typed on the name page, adds the values kept by
 * earlier steps and builds a gum configuration, which it hands to then.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.datatypes.Amount

class GumConfigAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit,
    private val q: Int,
    private val c: Amount
) : suspend (Pair<String, Unit>) -> Unit {
    override suspend fun invoke(pair: Pair<String, Unit>) {
        // The second element is always Unit, so the name is the only new value.
        val (n, _) = pair
        // The last two parameters keep their defaults
        then(wizard.makeConfig(SubstituteType.gum, d, du, q, c, n))
    }
}

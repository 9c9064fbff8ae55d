/*
 * Third step of the gum chain: it takes the Amount and Currency from the cost page and opens the
 * name page, prefilled with the gum default string. It then chains to GumConfigAction.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Currency

class GumNameAction(
    private val wizard: SubstituteCreationWizard,
    private val then: suspend (SubstituteConfig) -> Unit,
    private val d: Float,
    private val du: DosageUnit,
    private val q: Int,
) : suspend (Pair<Amount, Currency>) -> Unit {
    override suspend fun invoke(pair: Pair<Amount, Currency>) {
        // The Currency is dropped. Only the Amount reaches the final configuration.
        val (c, _) = pair
        wizard.displayNamePage(getLocalized(R.string.inputConfigDefaultNameGum))
            .show(GumConfigAction(wizard, then, d, du, q, c))
    }
}

/*
 * Asks for a display name with a lozenge default, then forwards it with all carried values to
 * LozengeConfigAction.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.stdlib.datatypes.Amount

internal class LozengeNameStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit, val q: Int) {
    /**
     * LozengeConfigAction takes wizard before then, and it takes the name as the pair s to Unit.
     */
    suspend fun invoke(pd: Amount) = wizard.displayNamePage(getLocalized(R.string.inputConfigDefaultNameLozenge)).show { (s) -> LozengeConfigAction(wizard, then, d, du, q, pd).invoke(s to Unit)}
}

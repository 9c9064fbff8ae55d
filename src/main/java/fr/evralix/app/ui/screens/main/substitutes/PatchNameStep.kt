/*
 * Asks for a display name with a patch default, then forwards it with all carried values to
 * PatchConfigStep, which builds the config.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.stdlib.datatypes.Amount

internal class PatchNameStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit, val q: Int, val pd: Int) {
    /**
     * PatchConfigStep takes cpd before pd.
     */
    suspend fun invoke(cpd: Amount) = wizard.displayNamePage(getLocalized(R.string.inputConfigDefaultNamePatch)).show { (s) -> PatchConfigStep(then, wizard, d, du, q, cpd, pd).invoke(s)}
}

package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.datatypes.Amount

internal class PatchConfigStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit, val q: Int, val cpd: Amount, val pd: Int) {
    suspend fun invoke(s: String) {
        // The duration goes in by name as durationHours. then runs only after makeConfig returns.
        val config = wizard.makeConfig(SubstituteType.patch, d, du, q, cpd, s, durationHours = pd)
        then(config)
    }
}

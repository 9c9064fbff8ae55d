package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.datatypes.Amount

internal class PodConfigStep(val then: suspend (SubstituteConfig) -> Unit, val wizard: SubstituteCreationWizard, val d: Float, val du: DosageUnit, val q: Int, val cpd: Amount, val cont: Float) {
    suspend fun invoke(s: String) {
        // Pods pass the contenance by name instead of a patch duration. then runs only after makeConfig
        // returns.
        val config = wizard.makeConfig(SubstituteType.pod, d, du, q, cpd, s, contenance = cont)
        then(config)
    }
}

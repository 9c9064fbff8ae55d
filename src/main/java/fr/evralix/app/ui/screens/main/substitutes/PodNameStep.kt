package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Currency

internal suspend fun SubstituteCreationWizard.podNameStep(cost: Pair<Amount, Currency>, then: suspend (SubstituteConfig) -> Unit, nicotineContent: Float, nicotinePerUnit: DosageUnit, qty: Int, name: Float) {
	// The Currency half of cost is dropped here; PodConfigStep receives only the Amount, plus the
	// wizard as this.
	return displayNamePage(getLocalized(R.string.inputConfigDefaultNamePodVape)).show { (s) -> PodConfigStep(then, this, nicotineContent, nicotinePerUnit, qty, cost.first, name).invoke(s) }
}

/*
 * Shows the pod-vape quantity page, which offers 2, 4 and 8 as suggestions under the
 * nrtVapePodQuantity id. The chosen result then goes on to podCostStep.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.SuggestionPageId
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

/**
 * Only name.first reaches the next step, so the Unit half is dropped.
 */
internal suspend fun SubstituteCreationWizard.podQuantityStep(name: Pair<Float, Unit>, then: suspend (SubstituteConfig) -> Unit, nicotineContent: Float, nicotinePerUnit: DosageUnit) =
	quantityPage(
		getLocalized(R.string.inputConfigQuantityPodVape),
		SuggestionPageId.nrtVapePodQuantity to listOf(2, 4, 8),
	).show { podCostStep(it, then, nicotineContent, nicotinePerUnit, name.first) }

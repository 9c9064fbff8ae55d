/*
 * Shows the pod-vape cost page and passes its result, along with the values carried from earlier
 * steps, to podNameStep.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig

/**
 * Only qty.first is forwarded, so the Unit half of qty is dropped.
 */
internal suspend fun SubstituteCreationWizard.podCostStep(qty: Pair<Int, Unit>, then: suspend (SubstituteConfig) -> Unit, nicotineContent: Float, nicotinePerUnit: DosageUnit, name: Float) =
	costPage(getLocalized(R.string.inputConfigCostPodVape)).show { podNameStep(it, then, nicotineContent, nicotinePerUnit, qty.first, name) }

/*
 * Second pod step: receives the contenance, shows the quantity page and chains to CostStep, which
 * carries the dosage and contenance forward.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute

internal class QuantityStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute.Pod) -> Unit,
		private val dosage: Dosage
) : suspend (Float) -> Unit {
		override suspend fun invoke(cont: Float) {
			wizard.quantityPage.show(2f / 3, wizard.s.inputConfigQuantityPodVape, CostStep(wizard, then, dosage, cont))
		}
	}

/*
 * Third pod step: receives the entered quantity, shows the cost page, and hands everything
 * gathered so far to NameStep for the name.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute

internal class CostStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute.Pod) -> Unit,
		private val dosage: Dosage,
		private val cont: Float
) : suspend (Int) -> Unit {
		override suspend fun invoke(q: Int) {
			wizard.costPage.show(5f / 6, wizard.s.inputConfigCostPodVape, NameStep(wizard, then, dosage, cont, q))
		}
	}

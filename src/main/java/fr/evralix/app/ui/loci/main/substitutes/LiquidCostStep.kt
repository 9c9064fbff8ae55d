package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute

/** Liquid step after the contenance: asks for the cost, then the name. */
internal class LiquidCostStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute?) -> Unit,
		private val dosage: Dosage
) : suspend (Float) -> Unit {
		override suspend fun invoke(cont: Float) {
			// The liquid chain has no quantity page, so cost comes right after contenance, at .8
			// rather than 5/6.
			wizard.costPage.show(.8f, wizard.s.inputConfigCostLiquidVape, LiquidNameStep(wizard, then, dosage, cont))
		}
	}

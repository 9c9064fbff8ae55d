/*
 * Receives the cost from the liquid cost page, then shows the name page, which passes the name to
 * LiquidFinishStep with dosage, contenance and cost.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute
import fr.evralix.stdlib.datatypes.Amount

internal class LiquidNameStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute?) -> Unit,
		private val dosage: Dosage,
		private val cont: Float
) : suspend (Amount) -> Unit {
		override suspend fun invoke(c: Amount) {
			wizard.displayNamePage.show(1f, wizard.s.inputConfigName, LiquidFinishStep(wizard, then, dosage, cont, c))
		}
	}

/*
 * Last liquid step: takes the entered name and builds the substitute through wizard.finish, which
 * reports to then.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute
import fr.evralix.stdlib.datatypes.Amount

internal class LiquidFinishStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute?) -> Unit,
		private val dosage: Dosage,
		private val cont: Float,
		private val c: Amount
) : suspend (String) -> Unit {
		override suspend fun invoke(name: String) {
			// q is null: the liquid chain has no quantity step.
			wizard.finish<Substitute?>(then, dosage, q = null, c = c, name = name, null, cont = cont)
		}
	}

/*
 * Fourth pod step: takes the cost, shows the name page, then finishes the pod with every collected
 * value.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute
import fr.evralix.stdlib.datatypes.Amount

internal class NameStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute.Pod) -> Unit,
		private val dosage: Dosage,
		private val cont: Float,
		private val q: Int
) : suspend (Amount) -> Unit {
		override suspend fun invoke(c: Amount) {

			// Local class reads dosage, q and cont from the enclosing step; only c is passed.
			class FinishStep(private val c: Amount) : suspend (String) -> Unit {
				override suspend fun invoke(name: String) {
					wizard.finish(then, dosage, q, c, name, null, cont = cont)
				}
			}

			wizard.displayNamePage.show(1f, wizard.s.inputConfigName, FinishStep(c))
		}
	}

package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.model.Substitute

/** First pod step: asks for the contenance, then chains quantity, cost and name. */
internal class ContenanceStep(
		private val wizard: SubstituteCreationWizard,
		private val then: suspend (Substitute.Pod) -> Unit
) : suspend (Dosage) -> Unit {
		override suspend fun invoke(dosage: Dosage) {
			// Passes the dosage on. Its .5 fraction is lower than every later step's: 2/3, 5/6,
			// then 1.
			wizard.contenancePage.show(.5f, wizard.s.inputConfigContenancePodVape, QuantityStep(wizard, then, dosage))
		}
	}

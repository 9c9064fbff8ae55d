/*
 * Holds then, dosage, q and c. When given s, it passes them to wizard.finish, with null for both
 * final arguments.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage

private class WizardFinishStep(private val wizard: SubstituteCreationWizard, private val then: suspend (SubstituteOrMoleculeOrGroup) -> Unit, private val dosage: Dosage, private val q: Int, private val c: Float) {
	suspend fun run(s: String) {
		wizard.finish(then, dosage, q, c, s, null, null)
	}
}

/*
 * Last patch step: after a display name is entered, finish gets every earlier answer, with dur
 * passed through the hours extension and the final argument left null.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.datatypes.Amount

internal suspend fun SubstituteCreationWizard.showPatchName(
    then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage, q: Int, dur: Int, cost: Amount,
) {
    displayNamePage.show(1.0f, s.inputConfigName) { displayName: String ->
        finish(then, dosage, q, cost, displayName, dur.hours, null)
    }
}

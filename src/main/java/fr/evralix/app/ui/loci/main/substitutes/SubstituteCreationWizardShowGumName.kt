/*
 * Last gum step: once a display name is entered, finish receives then, dosage, quantity, cost and
 * name, with both trailing arguments null.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.model.Dosage
import fr.evralix.stdlib.datatypes.Amount

internal suspend fun SubstituteCreationWizard.showGumName(
    then: suspend (ConcreteNicotineSubstitute) -> Unit, dosage: Dosage, q: Int, cost: Amount,
) {
    displayNamePage.show(1f, s.inputConfigName) { displayName: String ->
        // Gums have no discharge duration
        finish(then, dosage, q, cost, displayName, null, null)
    }
}

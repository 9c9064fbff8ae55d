/*
 * Calls the continuation with null for both card id and config.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.SubstituteConfig

private suspend fun chooseStrategyDetailWithoutArguments(then: suspend (motivationCardId: Int?, config: SubstituteConfig?) -> Unit) {
    then(null, null)
}

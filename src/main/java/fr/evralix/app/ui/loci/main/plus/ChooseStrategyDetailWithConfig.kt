/*
 * Hands the config to the continuation, with null as the motivation card id.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.SubstituteConfig

private suspend fun chooseStrategyDetailWithConfig(config: SubstituteConfig, then: suspend (motivationCardId: Int?, config: SubstituteConfig?) -> Unit) {
    then(null, config)
}

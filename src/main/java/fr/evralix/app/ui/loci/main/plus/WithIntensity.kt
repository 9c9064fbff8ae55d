/*
 * Passes the strategy and intensity on and throws NullPointerException when the intensity is null.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

class WithIntensity(
    private val then: CreateUsageEvent,
) : CreateUsageEvent {

    override suspend fun invoke(strategy: CopingStrategy, intensity: Byte?): Unit = then(strategy, intensity!!)
}

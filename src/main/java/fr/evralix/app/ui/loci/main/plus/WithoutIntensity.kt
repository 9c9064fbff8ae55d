/*
 * Adapts a strategy-only action to CreateUsageEvent by dropping whatever intensity is given.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

class WithoutIntensity(
    private val then: suspend (strategy: CopingStrategy) -> Unit,
) : CreateUsageEvent {

    override suspend fun invoke(strategy: CopingStrategy, intensity: Byte?): Unit = then(strategy)
}

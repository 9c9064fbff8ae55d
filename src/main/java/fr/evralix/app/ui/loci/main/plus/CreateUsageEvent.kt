package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

/**
 * What the strategy page runs once a coping strategy is chosen, with the craving intensity when the
 * page asked for one (WithIntensity) or null when it did not (WithoutIntensity).
 */
interface CreateUsageEvent {
    suspend operator fun invoke(strategy: CopingStrategy, intensity: Byte?)
}

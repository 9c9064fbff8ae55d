/*
 * Describes the energy-level notification, with its title and text from the app strings; clicking
 * it moves the main screen to stats when dependencies are present.
 */
package fr.evralix.app.notifications

import fr.evralix.app.ui.KwitApp

class EnergyLevelChangedNotification(private val app: KwitApp) : KwitNotification {
    override val type = KwitNotification.Type.energyLevelChanged
    override val channel = KwitNotification.Channel.progress
    override val title = app.s.statsEnergy
    override val text = app.s.notifEnergy
    override val params: Map<String, String> = mapOf()
    override suspend fun onClick() {
        app.deps?.loci?.main?.value?.moveToStats()
    }
}

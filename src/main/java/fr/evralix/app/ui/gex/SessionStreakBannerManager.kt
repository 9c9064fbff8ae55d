/*
 * Keeps one process-wide flag marking a streak banner as pending, read and reset by
 * displayBannerIfNecessary.
 */
package fr.evralix.app.ui.gex

import fr.evralix.app.model.GexSessionStreakBanner
import fr.evralix.app.ui.UiUserSession

object SessionStreakBannerManager {
    var shouldDisplayStreakBanner: Boolean = false

    fun displayBannerIfNecessary(session: UiUserSession) {
        // Otherwise the flag stays set for a later call.
        if (shouldDisplayStreakBanner && session.app.remoteConfigs.gexStreakBanner == GexSessionStreakBanner.withBanner) {
            shouldDisplayStreakBanner = false
        }
    }
}

/*
 * Shows the shared trophy data's trophies to unlock, if any, under the friend-invitation refresh
 * context.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext

suspend fun ShareTrophiesToUnlock() {
    TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.friendInvitation)
}

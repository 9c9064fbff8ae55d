/*
 * Shows any trophies ready to unlock for this session, refreshed under the friend-invitation
 * context.
 */
package fr.evralix.android.features.profile.views

import fr.evralix.app.model.trophies.TrophyRefreshContext
import fr.evralix.app.model.trophies.showTrophiesToUnlockIfAny

internal suspend fun ProfileView.showShareTrophies() {
    showTrophiesToUnlockIfAny(session, TrophyRefreshContext.FRIEND_INVITATION)
}

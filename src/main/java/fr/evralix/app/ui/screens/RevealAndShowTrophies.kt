/*
 * Navigates to the main screen with a vertical reveal. Once that returns, shows any trophies
 * waiting to unlock.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.applib.Transitions

suspend fun MainScreen.revealAndShowTrophies() {
    display.navigate(this, Transitions.revealVertical)
    TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.motivationWithShake)
}

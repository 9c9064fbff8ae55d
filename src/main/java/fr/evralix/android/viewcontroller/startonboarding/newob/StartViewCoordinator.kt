/*
 * Holds the start screen's four suspend button callbacks and two observable Compose states for the
 * current animation segment and the second-screen sub-state.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenCoordinatorState

class StartViewCoordinator(
    val continueButtonAction: suspend () -> Unit,
    val backButtonAction: suspend () -> Unit,
    val skipButtonAction: suspend () -> Unit,
    val existingAccountButtonAction: suspend () -> Unit
) {
    /**
     * Starts at firstScreenLoop; any write recomposes whoever reads it.
     */
    var state by mutableStateOf(StartViewCoordinatorState.firstScreenLoop)
    var secondScreenCoordinator by mutableStateOf(StartViewSecondScreenCoordinatorState.firstMessage)
}

/*
 * Runs the app's entry flow and suspends until a signed-in user model comes back. start shows the
 * start screen; a first SignUp goes through two onboarding screens and the onboarding flow before
 * authentication, while any other action goes straight to the auth screen. The onboarding result
 * is kept in obData, shared between both methods, and passed to authentication. Every path ends by
 * calling onFinish, which hands the user to the Finisher that start awaits.
 */
package fr.evralix.app.ui.appflow

import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.screens.AuthScreen
import fr.evralix.app.ui.screens.StartScreen
import fr.evralix.app.ui.screens.onboarding.LongOnboardingKwitWorksScreen
import fr.evralix.app.ui.screens.onboarding.LongOnboardingPresentationScreen
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow.OBData
import fr.evralix.applib.Transition
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.extensions.Finisher

class KwitStartFlow(override val deps: KwitUiDeps) : KwitUiShortcuts {
    // non-null when coming from long onboarding
    private var obData: OBData? = null

    private val startScreen = StartScreen(deps)
    private val authScreen by lazy { AuthScreen(deps) }
    private val longPresentationScreen by lazy { LongOnboardingPresentationScreen(deps) }
    private val kwitWorksScreen by lazy { LongOnboardingKwitWorksScreen(deps) }
    private val obFlow by lazy { OnboardingFlow(deps) }

    suspend fun start(transition: Transition): AppUserModel {
        val finisher = Finisher<AppUserModel>()
        // Wraps the Finisher so screens can complete start without seeing the Finisher itself.
        val onFinish: suspend (AppUserModel) -> Unit = { finisher.finishWith(it) }
        startScreen.show(transition) { action ->
            if (action == AuthAction.SignUp && obData == null) {
                // The property is set only when a premium model exists.
                app.premiumModel?.let { analytics.setUserProperty("premiumModel", it.name) }
                longPresentationScreen.show { kwitWorksScreen.show { showOnboarding(onFinish) } }
            } else {
                authScreen.show(action, obData, onFinish)
            }
        }
        return finisher.awaitFinish()
    }

    suspend fun showOnboarding(onFinish: suspend (AppUserModel) -> Unit) {
        obFlow.showOnboarding(true, null) {
            // Stored before authentication so that a later start-screen action reuses it.
            obData = it
            authScreen.show(AuthAction.SignUp, obData, onFinish)
        }
    }
}

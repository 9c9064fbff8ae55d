/*
 * Plays a three-screen intro from one Lottie composition, using each state's start and end markers
 * to choose which clip plays. The coordinator holds the current screen state and the second
 * screen's message step, and its callbacks call back into this model. Each advance first plays the
 * rest of the running loop once at double speed. It then plays the transition clip once, moves the
 * state to the matching loop and loops that clip forever. The last advance, or a skip, navigates
 * to the onboarding form instead.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieConstants
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.features.partners.pierrefabre.PierreFabreCache
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormView
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormViewContext
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormViewModel
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenCoordinatorState
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager

class StartViewModel(private val composition: LottieComposition, private val navigationManager: NavigationManager) {
    val animatable: LottieAnimatable
    val coordinator: StartViewCoordinator
    /**
     * Set only by playLoop, so endLoop needs a loop to have started. It keeps the markers of the
     * clip that is running, because coordinator.state may already point at the next transition.
     */
    private lateinit var currentLoopState: StartViewCoordinatorState

    init {
        animatable = LottieAnimatable()
        // The coordinator gets four actions in this order: advance, reset, skip and open login.
        coordinator = StartViewCoordinator({ animateToNextState() }, { reset() }, { skipIntro() }, { NavigationHelper.openLogin() })
    }

    suspend fun start() {
        when (coordinator.state) {
            // A transition state plays once and then becomes its loop, while any other state
            // starts looping at once.
            StartViewCoordinatorState.secondScreenTransition, StartViewCoordinatorState.thirdScreenTransition -> playTransition(coordinator.state)
            else -> playLoop(coordinator.state)
        }
    }

    private fun skipIntro() {
        val vm = StartOnboardingFormViewModel(navigationManager, StartOnboardingFormViewContext.start)
        navigationManager.navigate(ComposeNavigationItem {
            StartOnboardingFormView(vm)
        })
    }

    fun launchPierreFabreOBIfNeeded() {
        // Does nothing unless PierreFabreCache reports the activation flow.
        if (!PierreFabreCache.isInActivationFlow) return
        skipIntro()
    }

    private suspend fun animateToNextState() {
        when (coordinator.state) {
            // For example, firstScreenLoop becomes secondScreenTransition, so endLoop finishes the
            // first loop and then plays that transition.
            StartViewCoordinatorState.firstScreenLoop -> coordinator.state = StartViewCoordinatorState.secondScreenTransition
            StartViewCoordinatorState.secondScreenLoop -> {
                // The first two advances on the second screen change only the message, so the
                // state stays secondScreenLoop. endLoop then finishes the loop, plays the same
                // loop clip once and loops it again.
                when (coordinator.secondScreenCoordinator) {
                    StartViewSecondScreenCoordinatorState.firstMessage -> coordinator.secondScreenCoordinator = StartViewSecondScreenCoordinatorState.secondMessage
                    StartViewSecondScreenCoordinatorState.secondMessage -> coordinator.secondScreenCoordinator = StartViewSecondScreenCoordinatorState.thirdMessage
                    StartViewSecondScreenCoordinatorState.thirdMessage -> coordinator.state = StartViewCoordinatorState.thirdScreenTransition
                }
            }
            StartViewCoordinatorState.thirdScreenLoop -> {
                val vm = StartOnboardingFormViewModel(navigationManager, StartOnboardingFormViewContext.start)
                navigationManager.navigate(ComposeNavigationItem {
                    StartOnboardingFormView(vm)
                })
                // Returning here skips endLoop, so no closing animation plays before navigation.
                return
            }
            else -> {}
        }
        endLoop(coordinator.state)
    }

    private suspend fun reset() {
        // Both the screen state and the message step go back to their first values.
        coordinator.state = StartViewCoordinatorState.firstScreenLoop
        coordinator.secondScreenCoordinator = StartViewSecondScreenCoordinatorState.firstMessage
        playLoop(coordinator.state)
    }

    private suspend fun playLoop(state: StartViewCoordinatorState) {
        currentLoopState = state
        animatable.animate(
            composition,
            iterations = LottieConstants.IterateForever,
            speed = 1f,
            clipSpec = LottieClipSpec.Markers(state.startMarker, state.endMarker)
        )
    }

    private suspend fun endLoop(nextState: StartViewCoordinatorState) {
        val startMarker = currentLoopState.startMarker
        val endMarker = currentLoopState.endMarker
        // One pass at speed 2 from the current progress to the end marker. A loop halfway through
        // finishes its remaining half in a quarter of the clip's normal time.
        animatable.animate(
            composition,
            iterations = 1,
            speed = 2f,
            clipSpec = LottieClipSpec.Markers(startMarker, endMarker),
            initialProgress = animatable.progress
        )
        // The transition's clip comes from nextState, and afterwards playTransition leaves it
        // looping.
        playTransition(nextState)
    }

    private suspend fun playTransition(state: StartViewCoordinatorState) {
        animatable.animate(
            composition,
            iterations = 1,
            speed = 1f,
            clipSpec = LottieClipSpec.Markers(state.startMarker, state.endMarker),
        )
        // This branch reads coordinator.state, not the parameter. After a message step the state
        // is already a loop state, so it stays unchanged.
        when (coordinator.state) {
            StartViewCoordinatorState.secondScreenTransition -> coordinator.state = StartViewCoordinatorState.secondScreenLoop
            StartViewCoordinatorState.thirdScreenTransition -> coordinator.state = StartViewCoordinatorState.thirdScreenLoop
            else -> {}
        }
        playLoop(coordinator.state)
    }
}

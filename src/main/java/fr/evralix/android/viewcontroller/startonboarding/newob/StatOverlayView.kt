/*
 * Renders the onboarding start screen as layers that follow the coordinator's state.
 * StartOverlayView stacks a column holding the top bar and the bottom buttons, then draws the
 * content area over it. Each part reads coordinator.state to decide what to show. Button taps
 * launch the coordinator's suspend actions in a coroutine scope tied to the composition, so the
 * coordinator drives every state change and these views only redraw when the state changes. In the
 * two transition states the bottom buttons fade out and no screen content is shown.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewFirstScreenContent
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenContent
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.startViewThirdScreenContentLambda
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitClearButton
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.offset
import fr.evralix.applib.jetpackcompose.padding

import kotlinx.coroutines.launch

@Composable
fun StartOverlayView(coordinator: StartViewCoordinator) {
    // ContentView is emitted after the column, so it is drawn on top of it, and both are placed by
    // the Box's top-center alignment.
    Box(contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier.safeDrawingPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopView(coordinator)
            Spacer()
            BottomView(coordinator)
        }
        ContentView(coordinator)
    }
}

@Composable
private fun TopView(coordinator: StartViewCoordinator) {
    Box {
        // Only firstScreenLoop shows the app icon and name. Every other state, including both
        // transitions, shows a navigation bar whose back tap calls backButtonAction.
        if (coordinator.state == StartViewCoordinatorState.firstScreenLoop) {
            Row(
                modifier = Modifier.padding(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(R.drawable.rounded_app_icon, modifier = Modifier.size(44.dp))
                Text("Quitly", font = KwitFont.mainHeader.font, color = KwitColors.primaryDarkGray)
            }
        } else {
            // Coroutines launched from this scope are cancelled if TopView leaves the composition,
            // so an unfinished coordinator action stops with it.
            val coroutineScope = rememberCoroutineScope()
            KwitNavigationView(rightContent = {}, leftContent = {
                if (KwitAppMinimal.instance!!.isTest) {
                    // The skip button is added only when the app instance reports isTest. Like the
                    // other buttons, it delegates to the coordinator.
                    KwitClearButton(title = R.string.buttonSkip.localized) { coroutineScope.launch { coordinator.skipButtonAction() } }
                }
            }) {
                coroutineScope.launch { coordinator.backButtonAction() }
            }
        }
    }
}

@Composable
private fun BottomView(coordinator: StartViewCoordinator) {
    val coroutineScope = rememberCoroutineScope()
    // The when has no else branch, so any new coordinator state must be handled here before this
    // compiles.
    val show = when (coordinator.state) {
        StartViewCoordinatorState.firstScreenLoop -> true
        StartViewCoordinatorState.secondScreenLoop -> true
        StartViewCoordinatorState.thirdScreenLoop -> true
        StartViewCoordinatorState.secondScreenTransition -> false
        StartViewCoordinatorState.thirdScreenTransition -> false
    }
    AnimatedVisibility(show, enter = fadeIn(), exit = fadeOut()) {
        Column(
            modifier = Modifier.padding(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This is also true during secondScreenTransition, while the column is fading out.
            // That keeps the "let's go" label and the account button in place during the fade
            // instead of switching to "continue" mid-animation.
            val isFirstScreenUp = coordinator.state == StartViewCoordinatorState.firstScreenLoop || coordinator.state == StartViewCoordinatorState.secondScreenTransition
            KwitRoundedPlainButton(
                title = (if (isFirstScreenUp) R.string.buttonLetsGo else R.string.buttonContinue).localized,
                contentColor = KwitColors.primaryWhite,
                backgroundColor = KwitColors.primaryDarkGray
            ) { coroutineScope.launch { coordinator.continueButtonAction() } }
            // The existing-account shortcut is offered only alongside the first screen.
            if (isFirstScreenUp) {
                KwitClearButton(title = R.string.buttonAlreadyAnAccount.localized, color = KwitColors.primaryDarkGray) { coroutineScope.launch { coordinator.existingAccountButtonAction() } }
            }
        }
    }
}

@Composable
private fun ContentView(coordinator: StartViewCoordinator) {
    // The box takes 0.55472267 of the available height, for example about 444dp of an 800dp
    // parent, and is moved down by bottomPaddingToAvoidClipping. Its content sits at the bottom
    // center.
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(0.55472267f)
        .offset(DpOffset(0.dp, bottomPaddingToAvoidClipping)), contentAlignment = Alignment.BottomCenter) {
        // Each block is tied to a different loop state, so at most one is fully visible at a time.
        // During a state change the old block fades out while the new one fades in, and the two
        // overlap in this box.
        AnimatedVisibility(coordinator.state == StartViewCoordinatorState.firstScreenLoop, enter = fadeIn(), exit = fadeOut()) {
            StartViewFirstScreenContent()
        }
        AnimatedVisibility(coordinator.state == StartViewCoordinatorState.secondScreenLoop, enter = fadeIn(), exit = fadeOut()) {
            StartViewSecondScreenContent(coordinator.secondScreenCoordinator)
        }
        AnimatedVisibility(coordinator.state == StartViewCoordinatorState.thirdScreenLoop, enter = fadeIn(), exit = fadeOut()) {
            startViewThirdScreenContentLambda()
        }
    }
}

/**
 * Downward shift applied to the content box in ContentView.
 */
val bottomPaddingToAvoidClipping: Dp = 24.dp

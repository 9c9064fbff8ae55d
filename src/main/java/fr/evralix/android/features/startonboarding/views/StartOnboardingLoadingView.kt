/*
 * Displays the onboarding loading screen, a full-screen animation with a centered message bubble
 * drawn over it, and decides where to go once the animation finishes. The checks run in a fixed
 * order: the partner activation flow first, then an active entitlement, then a partnership
 * granting full premium, and only if all of these fail, a classic paywall before the app launches.
 * A one-time effect also forces the clear theme while this screen is composed.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.partners.pierrefabre.PierreFabreCache
import fr.evralix.android.uicommons.wrappers.LottieView
import fr.evralix.android.viewcontroller.startonboarding.newob.bottomPaddingToAvoidClipping
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartMessageBubbleViewHorizontalPosition
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartMessageBubbleView
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.offset
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.extensions.launchMain

@Composable
fun StartOnboardingLoadingView(manager: NavigationManager) {
    val text = getLocalized(R.string.onboardingLoadingViewMessage)
    Box(alignment = Alignment.TopCenter) {
        // Routing happens only in the end callback, so nothing navigates until the animation has
        // finished playing.
        LottieView(Modifier.fillMaxSize(), "onboardingLoadingAnim.json", 1, scale = ContentScale.Crop, onAnimationEnd = {
            when {
                // Partner activation takes precedence over any subscription or partnership state.
                PierreFabreCache.isInActivationFlow -> {
                    NavigationHelper.openPierreFabreForm()
                }
                else -> {
                    // A missing app instance or rcat object counts as no entitlement, because
                    // comparing null with true yields false.
                    val hasAccessToApp = KwitApp.instance?.rcat?.hasActiveEntitlement == true
                    if (hasAccessToApp) {
                        NavigationHelper.launchApp()
                    } else {
                        // A null partnership likewise falls through to the paywall branch.
                        val hasAccessToApp = KwitCache.current.partnership?.providesFullPremium == true
                        if (hasAccessToApp) {
                            NavigationHelper.launchApp()
                        } else {
                            launchMain {
                                // Runs on the main dispatcher, and the non-null assertion throws
                                // if no user session exists at this point.
                                val paywall = UiUserSession.current!!.getPaywall(PaywallType.classic, PaywallSource.accountCreated)
                                if (paywall != null) {
                                    paywall.showAndAwait(Transitions.coverHorizontal, null)
                                }
                                // Reached whether the paywall was missing or shown and dismissed,
                                // so the user enters the app after it either way.
                                NavigationHelper.launchApp()
                            }
                        }
                    }
                }
            }
        })
        StartMessageBubbleView(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.55472267f).offset(DpOffset(0.dp, bottomPaddingToAvoidClipping)),
                message = text,
                characterName = getLocalized(R.string.startPresentationSecondScreenCharacterName),
                characterBackgroundColor = KwitColors.primaryLightGreen,
                position = StartMessageBubbleViewHorizontalPosition.centered)
        // Keyed on Unit, so the theme is forced once when the screen first composes, not on every
        // recomposition.
        LaunchedEffect(Unit) { KwitAppMinimal.instance!!.forcedTheme = ThemeId.clear }
    }
}

/*
 * Builds the onboarding screen that forecasts one year without smoking from the session's
 * cigarettes-per-day: money saved, cigarettes not smoked, days of life expectancy gained and
 * liters of water saved. The four values are computed at the top of the composable on each
 * composition. They are then shown as items in a scrollable column over a looping full-screen
 * Lottie animation. A Continue button leads to StartOnboardingLoadingView, either directly in the
 * PierreFabreCache activation flow or through TrophyData's app-launch trophy check. An effect also
 * forces the clear theme when the screen enters composition.
 */
package fr.evralix.android.features.startonboarding.views

import fr.evralix.stdlib.kwit
import fr.evralix.model.StatisticsHelper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import fr.evralix.android.R
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalizedString
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.other.adding
import fr.evralix.android.extensions.toAmountString
import fr.evralix.android.extensions.unit
import fr.evralix.android.features.partners.pierrefabre.PierreFabreCache
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.android.fromMarkdown
import fr.evralix.applib.android.liters
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.ThemeId
import java.time.Instant
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit

@Composable
fun StartOnboardingForecastView(navigationManager: NavigationManager?) {
    // A null cigarettesPerDay becomes -1, so it and 0 both take the zero branches below. The !!
    // throws if no user session exists.
    val cigPerDay = UiUserSession.current!!.model.cigarettesPerDay ?: -1
    val currency = KwitCache.current.currency
    val model = UiUserSession.current!!.model
    val now = Instant.now()
    // Savings come from StatisticsHelper over the window from now to one year later. This call
    // does not check cigPerDay, unlike the three values after it.
    val moneyValue = StatisticsHelper.calculateSavings(model, now.kwit, now.adding(ChronoField.YEAR, 1).kwit).toAmountString(currency, 0, 0)
    // Avoided cigarettes over 365 days, for example 20 per day gives 7300.
    val cigValue = if (cigPerDay > 0) getLocalizedString(cigPerDay * 365) else "0"

    val lifespanValue = if (cigPerDay > 0) {
        // 11 minutes per cigarette, in days
        val days = (cigPerDay * 0.007638888888888889 * 365).toInt()
        // The unit text is chosen for the same count, so the number and its word agree.
        getLocalizedString(days) + " " + ChronoUnit.DAYS.unit(days)
    } else {
        "0 " + ChronoUnit.DAYS.unit(0)
    }
    // 3.7 liters of water per cigarette
    val waterValue = if (cigPerDay > 0) (cigPerDay * 3.7 * 365).liters() else 0.liters()

    Box(modifier = Modifier.fillMaxSize()) {
        // The composition value stays null until the asset has loaded, then the animation loops
        // forever and is cropped to fill the screen.
        LottieAnimation(rememberLottieComposition(LottieCompositionSpec.Asset("authAnim.json")).value, Modifier.fillMaxSize(), iterations = LottieConstants.IterateForever, contentScale = ContentScale.Crop)
        // The first lambda is the screen content and receives bottomPadding; the trailing lambda
        // supplies the button.
        ForegroundButtonContainer(Modifier.fillMaxSize().safeDrawingPadding(), { bottomPadding ->
            Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
                KwitNavigationView(showLeftContent = false)
                // The bottom padding from the container keeps the end of the scrolled content
                // clear of the button area.
                Column(modifier = Modifier.padding().padding(bottom = bottomPadding).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The intro text is parsed from Markdown and capped at four lines.
                    Text(text = fromMarkdown(R.string.onboardingForecastViewIntroText.localized), modifier = Modifier.align(Alignment.Start).padding(bottom = 24.dp), fontFamily = KwitFont.content.font, color = KwitColors.primaryMediumGrayAdaptive.current, maxLines = 4)
                    Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
                        StartOnboardingPresentationItemView(R.drawable.forecast_money, KwitColors.secondaryYellow, moneyValue, R.string.onboardingForecastViewMoneySavedText.localized)
                        StartOnboardingPresentationItemView(R.drawable.forecast_trophy, KwitColors.secondaryLightGreen, cigValue, R.string.onboardingForecastViewNonSmokedCigarettesText.localized)
                        StartOnboardingPresentationItemView(R.drawable.forecast_heart, KwitColors.secondaryBlue, lifespanValue, R.string.onboardingForecastViewLifeExpectancyGainedText.localized)
                        StartOnboardingPresentationItemView(R.drawable.forecast_water, KwitColors.secondaryLightBlue, waterValue, R.string.onboardingForecastViewWaterSavedText.localized)
                    }
                }
            }
        }) {
            // Both branches of the click handler end in the same navigation to
            // StartOnboardingLoadingView with the clear theme.
            KwitRoundedPlainButton(title = R.string.buttonContinue.localized, modifier = Modifier.padding(bottom = defaultPadding), backgroundColor = KwitColors.primaryGreen) {
                // In the activation flow the trophy check is skipped entirely.
                if (PierreFabreCache.isInActivationFlow) {
                    // With a null navigationManager the button click does nothing.
                    if (navigationManager != null) navigationManager.navigate(ComposeNavigationItem(ThemeId.clear) { StartOnboardingLoadingView(navigationManager) })
                } else TrophyData.shared.showTrophyUnlockDetailViewInContextIfNecessary(TrophyRefreshContext.appLaunch, navigationManager) {
                    // This navigation is passed as the callback to
                    // showTrophyUnlockDetailViewInContextIfNecessary, so TrophyData decides when
                    // it runs.
                    if (navigationManager != null) navigationManager.navigate(ComposeNavigationItem(ThemeId.clear) { StartOnboardingLoadingView(navigationManager) })
                }
            }
        }
    }
    // The Unit key makes this run once each time the composable enters composition. The !! throws
    // if the app instance is not set.
    LaunchedEffect(Unit) { KwitAppMinimal.instance!!.forcedTheme = ThemeId.clear }
}

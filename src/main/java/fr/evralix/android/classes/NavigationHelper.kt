/*
 * Holds the app's screen changes in one singleton: each function builds the view model it needs
 * and pushes a screen onto the navigation manager held by Display.instance. Every function assumes
 * Display.instance is set, and several assume app singletons are set; each fails through !! when
 * one is not. Most screens are Compose items, some with a clear theme or a custom transition.
 * launchApp works in a coroutine: it builds the main screen, stores it in the user session, waits
 * a bounded time for offerings, then navigates. openStartScreen navigates only after a Lottie
 * asset has loaded.
 */
package fr.evralix.android.classes

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import com.airbnb.lottie.LottieCompositionFactory
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.features.datadownload.DataDownloadView
import fr.evralix.android.features.datadownload.DataDownloadViewModel
import fr.evralix.android.features.partners.pierrefabre.PierreFabreFormView
import fr.evralix.android.features.partners.pierrefabre.PierreFabreFormViewModel
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormView
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormViewContext
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormViewModel
import fr.evralix.android.features.startonboarding.views.StartOnboardingForecastView
import fr.evralix.android.viewcontroller.startonboarding.AuthType
import fr.evralix.android.viewcontroller.startonboarding.AuthView
import fr.evralix.android.viewcontroller.startonboarding.AuthViewModel
import fr.evralix.android.viewcontroller.startonboarding.newob.StartView
import fr.evralix.android.viewcontroller.startonboarding.newob.StartViewModel
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Crossfade
import fr.evralix.applib.Display
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.named
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeout

object NavigationHelper {

    fun openDownloadData(animated : Boolean = true) {
        // The view model is built once per call, outside setContent, so recomposing
        // DataDownloadView keeps the same instance.
        val viewModel = DataDownloadViewModel(Display.instance!!.activity)
        Display.instance!!.navigationManager.navigate(NavigationItem(AndroidKView(Display.instance!!, ComposeView(Display.instance!!.activity as Context).apply {
            // This runs inside apply while the ComposeView is being built, so the forced theme is
            // cleared before the screen is navigated to.
            KwitAppMinimal.instance!!.forcedTheme = null
            setContent { DataDownloadView(viewModel) }
        }).named("DataDownload")), animated = animated)
    }

    fun openLogin() {
        val viewModel = AuthViewModel(AuthType.login, true, null)
        Display.instance!!.navigationManager.navigate(ComposeNavigationItem(themeId = ThemeId.clear, view = { AuthView(viewModel) }))
    }

    fun openUserHabitsForm() {
        // Uses the restart context with no navigation manager, like restartApp, but with the
        // default transition.
        val kDestination = StartOnboardingFormViewModel(navigationManager = null, context = StartOnboardingFormViewContext.restart)
        Display.instance!!.navigationManager.navigate(ComposeNavigationItem(view = { StartOnboardingFormView(kDestination) }))
    }

    fun openStartScreen() {
        // The listener runs only once the asset has parsed, so navigation waits for it; if loading
        // fails, this listener never fires and no screen is pushed.
        LottieCompositionFactory.fromAsset(Display.instance!!.activity as Context, "onboardingAvatars.json").addListener {
            val kDestination = StartViewModel(it, Display.instance!!.navigationManager)
            Display.instance!!.navigationManager.navigate(ComposeNavigationItem(themeId = ThemeId.clear, view = { StartView(kDestination) }))
        }
    }

    fun openPierreFabreForm() {
        val kDestination = PierreFabreFormViewModel()
        Display.instance!!.navigationManager.navigate(ComposeNavigationItem(view = { PierreFabreFormView(kDestination) }).also { it.navigationTransition = Crossfade })
    }

    fun launchApp() {
        val app = KwitApp.instance!!
        launchMain {
            KwitAppMinimal.instance!!.forcedTheme = null
            val userSession = UiUserSession.getOrCreate()

            // The sign-in event is sent only when the cache says the user has just signed in.
            if (KwitCache.current.didJustSignIn) userSession.sendGympassAppUseEventsAsync("signin")

            // Time the creation of the main screen
            val timingLogger = logger
            timingLogger.log(LoggingLevel.DEBUG, "Starting Create main screen")
            val start = platform.now()
            // The finally block logs the elapsed time even if MainScreen throws; the exception
            // still propagates, so no navigation happens.
            val mainScreen = try {
                MainScreen(userSession)
            } finally {
                val end = platform.now()
                timingLogger.log(LoggingLevel.DEBUG, "Finished Create main screen. Took ${end - start}ms")
            }
            // The screen is cached in the session before the offerings wait, so it is stored even
            // if that wait is slow.
            userSession.cachedViews.main = mainScreen
            try {
                // Caps the wait at 5000 ms. On timeout, withTimeout throws
                // TimeoutCancellationException, which is a CancellationException, so a timeout is
                // logged at debug level and not as an error.
                withTimeout(5_000) {
                    app.rcat.awaitOfferings()
                }
            }
            catch (t : Throwable) {
                when {
                    t is CancellationException -> if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Cancelled: [#FLOW #RCAT] Failed to load offerings")
                    else -> if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error: [#FLOW #RCAT] Failed to load offerings", t)
                }
            }
            // Reached after success, timeout or any caught failure, so the main screen is shown
            // whether or not offerings loaded.
            Display.instance!!.navigationManager.navigate(NavigationItem(mainScreen))
        }
    }

    fun restartApp() {
        val kDestination = StartOnboardingFormViewModel(navigationManager = null, context = StartOnboardingFormViewContext.restart)
        // The same restart form as openUserHabitsForm, but shown with a flip-left transition.
        Display.instance!!.navigationManager.navigate(ComposeNavigationItem(view = { StartOnboardingFormView(kDestination) }).also { it.navigationTransition = Transitions.flipLeft })
    }

    fun launchLongOnboardingForecast() {
        // A new NavigationManager is handed to the forecast view, separate from the one in
        // Display.instance that pushes this screen.
        val navm = NavigationManager()
        Display.instance!!.navigationManager.navigate(ComposeNavigationItem(themeId = ThemeId.clear, view = {
            StartOnboardingForecastView(navm)
        }))
    }

}

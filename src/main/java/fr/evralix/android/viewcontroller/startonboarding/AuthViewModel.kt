package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import fr.evralix.android.BuildConfig
import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.enums.AuthProvider
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.startonboarding.views.StartOnboardingFormViewModel
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.uicontrols.general.LoadingIndicator
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Display
import fr.evralix.applib.android.toggle
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.extensions.launchMain

import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Sign-in or sign-up is chosen by authTypeBinding, which starts from authType and can change on
 * screen.
 */
class AuthViewModel(val authType: AuthType, val isExistingUser: Boolean = false, val obModel: StartOnboardingFormViewModel?) {
    var authTypeBinding: AuthType by mutableStateOf(authType)
    /// Value used to determine if the email and password form is displayed and the context of needed action / button.
    val emailPasswordContextBinding = mutableStateOf(EmailPasswordViewContext.default)
    /// Email and password form hidden at start.
    val shouldShowEmailPasswordForm = mutableStateOf(false)
    /// Other auth methods descriptor sheet hidden at start.
    val shouldShowOtherMethodsSheet = mutableStateOf(false)
    /// False by default, set to true when an error has to be displayed in an alert.
    val shouldShowAlert = mutableStateOf(false)
    /// False by default, when set to true the consent modal is displayed.
    val shouldShowConsentModal = mutableStateOf(false)
    /// When not null it means an error has been received and the description will be displayed in an alert.
    var error by mutableStateOf<Throwable?>(null)
    /// Identity provider. Making this value a property avoids having to send it around with functions calls.
    var provider by mutableStateOf(AuthProvider.unknown)
    val email = mutableStateOf("")
    /**
     * Test builds start with a prefilled password.
     */
    val password = mutableStateOf(if (BuildConfig.IS_TEST) "testtest" else "")
    /**
     * Runs only after the consent modal is confirmed. The marketing choice and consent date are
     * cached before the account is created, so they exist when saveData reads the cache.
     */
    val legalConsentModel = LegalConsentViewModel(shouldShowConsentModal) { allowsMarketingEmails ->
        Display.instance?.hideKeyboard()
        KwitCache.current.consentToMarketingEmails = allowsMarketingEmails
        KwitCache.current.gdprConsentDate = Instant.now()
        signUp(isExistingUser)
    }

    fun auth(provider: AuthProvider) {
        this.provider = provider
        when (authTypeBinding) {
            AuthType.login -> signIn()
            // Account creation does not start here. It opens the consent modal, and that modal's
            // callback calls signUp.
            AuthType.accountCreation -> shouldShowConsentModal.toggle()
        }
    }

    private fun signIn() {
        launchMain {
            LoadingIndicator.show()
            try {
                val firProfile = KwitUiDeps.instance!!.services.auth.login(provider, email.value, password.value)
                KwitAppAnalytics.instance.logLogin(firProfile.iosProviderId)
                // These cache flags are set before navigating, so the download screen sees a fresh
                // sign-in with no pending state.
                KwitCache.current.didJustSignIn = true
                KwitCache.current.resetPending()


                LoadingIndicator.hide()

                NavigationHelper.openDownloadData()
            } catch (e: Throwable) {
                processError(e)
            }
        }
    }

    fun signUp(isExistingUser: Boolean) {
        launchMain {
            LoadingIndicator.show()
            try {
                val firProfile = KwitUiDeps.instance!!.services.auth.createAccount(provider, email.value, password.value)
            } catch (e: Throwable) {
                processError(e)
                // Stops here so a failed creation logs no analytics and never navigates.
                // processError has already hidden the loader.
                return@launchMain
            }

            KwitAppAnalytics.instance.logAccountCreated(provider.name)

            saveData(provider)
        }
    }

    private fun saveData(provider: AuthProvider) {
        // A pending quit date or the preparation phase sends the user to the forecast. Any other
        // state restarts the app. Both branches hide the loader.
        if (
            KwitCache.current.pendingQuitDate != null
            || KwitCache.current.pendingCPPhase == CPPhase.Id.preparation
        ) {
            launchMain {
                val session = UiUserSession.getOrCreate()
                TrophyData.shared.startEngine(session.model)
                LoadingIndicator.hide()
                NavigationHelper.launchLongOnboardingForecast()

            }
        } else {

            openUserHabitsForm()
        }
    }

    private fun openUserHabitsForm() {
        LoadingIndicator.hide()
        NavigationHelper.restartApp()
    }

    fun sendPasswordRequest(email: String) {
        // On success the credentials are cleared and the form returns to its default context.
        sendPasswordRequest(email, {
            this.email.value = ""
            this.password.value = ""
            this.emailPasswordContextBinding.value = EmailPasswordViewContext.default

            Display.instance!!.toast(getLocalized(R.string.confirmationPasswordReset))
        }) { error ->
            processError(error)
        }
    }

    private fun processError(error: Throwable) {
        LoadingIndicator.hide()
        this.error = error
        // A cancelled call still sets error but shows no alert.
        shouldShowAlert.value = error !is CancellationException
    }
}

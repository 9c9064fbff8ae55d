/*
 * Builds the sign-in and sign-up screen over a looping Lottie background, with an AuthViewModel's
 * state flags deciding what is shown. The bottom buttons either start Google auth at once or open
 * a bottom sheet listing e-mail, Apple and, in login only, Facebook. Choosing e-mail swaps that
 * list for an EmailPasswordView, which authenticates or asks for a password reset depending on its
 * context binding. Errors surface through a model-driven alert, and a legal consent view sits
 * above the rest of the Box. sendPasswordRequest runs the reset-password call inside launchMain
 * and reports the outcome through callbacks.
 */
package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.AuthProvider
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.BottomSheet
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.firTaskErrorMessage
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.Display
import fr.evralix.applib.android.OnBack
import fr.evralix.applib.android.toggle
import fr.evralix.applib.jetpackcompose.Alert
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitClearMainButton
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.AppScreen
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.extensions.launchMain
import androidx.compose.ui.unit.Dp
import fr.evralix.android.jc.Singletons

object AuthView {
    @get:Composable
    val methodsButtonWidth: Dp
        get() = Singletons.screenWidth * 0.8f

    val sheetButtonsWidth = 200.dp
    val buttonImagesHeight = 40.dp
}

@Composable
fun AuthView(model: AuthViewModel) {
    Box {

        // Back presses pop the navigation manager's back stack; the bang fails if Display.instance
        // is null.
        OnBack {
            Display.instance!!.navigationManager.popBackStack()
        }

        // Declared first in the Box, so it fills the area behind the content and loops forever.
        // Until the asset has loaded, the composition value is null.
        LottieAnimation(
            composition = rememberLottieComposition(LottieCompositionSpec.Asset("authAnim.json")).value,
            modifier = Modifier.fillMaxSize(),
            iterations = LottieConstants.IterateForever,
            contentScale = ContentScale.Crop,
        )

        // Stacks the header block and BottomView from the top; safeDrawingPadding keeps them clear
        // of system bars and cutouts.
        Column(
            Modifier.padding().safeDrawingPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(R.drawable.rounded_app_icon, Modifier.size(74.dp))
                Text(
                    "Kwit",
                    Modifier.padding(bottom = 20.dp),
                    font = KwitFont.mainHeader.font,
                    color = KwitColors.primaryDarkGray
                )
                // The header follows authType, whereas BottomView's labels and sign-up button read
                // authTypeBinding.
                Text(
                    if (model.authType == AuthType.login) R.string.authSignInHeader.getLocalized() else R.string.authSignUpHeader.getLocalized(),
                    font = KwitFont.emphasizedImportantContent.font,
                    textAlign = TextAlign.Center,
                    color = KwitColors.secondaryMediumGrayAdaptive.current
                )
            }

            Spacer()
            BottomView(model)
        }

        // Shown while shouldShowOtherMethodsSheet is true, which BottomView's second button sets.
        BottomSheet(model.shouldShowOtherMethodsSheet) {
            OtherMethodsSheet(model)
        }

        LegalConsentView(model.legalConsentModel)
    }
    // Sits outside the Box and is driven by shouldShowAlert; with no error the message falls back
    // to an empty string.
    Alert(model.shouldShowAlert, R.string.alertErrorTitle.getLocalized(), model.error?.firTaskErrorMessage() ?: "")

    // Keyed on Unit, so it runs when AuthView enters composition and not on each recomposition. It
    // forces the clear theme and logs login or signUp according to authType.
    LaunchedEffect(Unit) {
        KwitAppMinimal.instance!!.forcedTheme = ThemeId.clear
        KwitAppAnalytics.instance.logStartOBScreenDisplayed(if (model.authType == AuthType.login) AppScreen.login else AppScreen.signUp)
    }
}

/**
 * Primary actions: Google auth, a button that opens the other-methods sheet and, in login mode
 * only, a switch to sign-up.
 */
@Composable
private fun BottomView(model: AuthViewModel) {
    Column(
        Modifier,
        verticalArrangement = Arrangement.spacedBy(30.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            Modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label is the sign-in or sign-up template passed through put with the key
            // provider and the localized Google name.
            KwitRoundedPlainButton(
                (if (model.authTypeBinding == AuthType.login) R.string.buttonSignInWithProvider.getLocalized() else R.string.buttonSignUpWithProvider.getLocalized()).put(
                    "provider",
                    R.string.buttonGoogle.getLocalized(),
                ),
                Modifier.width(AuthView.methodsButtonWidth),
                backgroundColor = KwitColors.primaryWhite,
                contentColor = KwitColors.primaryBlack,
                icon = R.drawable.button_google,
                iconSize = AuthView.buttonImagesHeight,

            ) {
                // Google starts authentication straight from this button, with no sheet in
                // between.
                model.auth(AuthProvider.google)
            }
            KwitRoundedPlainButton(
                if (model.authTypeBinding == AuthType.login) R.string.buttonSignInOthers.getLocalized() else R.string.buttonSignUpOthers.getLocalized(),
                Modifier.width(AuthView.methodsButtonWidth),
                backgroundColor = KwitColors.primaryWhite,
                contentColor = KwitColors.primaryBlack
            ) {
                // Open the sheet on the method list, with the e-mail form reset to its default context
                model.shouldShowOtherMethodsSheet.value = true
                model.shouldShowEmailPasswordForm.value = false
                model.emailPasswordContextBinding.value = EmailPasswordViewContext.default
            }
        }
        // In login mode only. With no obModel the button leaves for the start screen; otherwise it
        // flips this same screen to accountCreation, which hides this button.
        if (model.authTypeBinding == AuthType.login) {
            KwitClearMainButton(Modifier, R.string.buttonSignUp.getLocalized(), KwitColors.primaryDarkGray) {
                if (model.obModel == null) {
                    NavigationHelper.openStartScreen()
                } else {
                    model.authTypeBinding = AuthType.accountCreation
                }
            }
        }
    }
}

/**
 * Sheet content that switches between the method list and the e-mail form, based on
 * shouldShowEmailPasswordForm.
 */
@Composable
internal fun OtherMethodsSheet(model: AuthViewModel) {
    Column(
        Modifier.clip(RoundedCornerShape(10.dp)),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            // The explicit comparison with true means any other value shows the method list.
            if (model.shouldShowEmailPasswordForm.value == true) {
                // The first callback closes the form back to the list. The second one submits: in
                // the default context it authenticates by e-mail, and in any other context it asks
                // the model to send a reset e-mail to the typed address.
                EmailPasswordView(
                    model.authTypeBinding,
                    model.emailPasswordContextBinding,
                    model.email,
                    model.password,
                    model.shouldShowEmailPasswordForm,
                    { model.shouldShowEmailPasswordForm.value = false },
                    {
                        if (model.emailPasswordContextBinding.value == EmailPasswordViewContext.default) {
                            model.auth(AuthProvider.email)
                        } else {
                            model.sendPasswordRequest(model.email.value)
                        }
                    }
                )
            } else {
                OtherMethodsChoices(model)
            }
        }

        // Logs the login or sign-up variant of the other-methods screen once each time this
        // content enters composition.
        LaunchedEffect(Unit) { KwitAppAnalytics.instance.logStartOBScreenDisplayed(if (model.authType == AuthType.login) AppScreen.otherLoginMethods else AppScreen.otherSignUpMethods) }
    }
}

@Composable
private fun OtherMethodsChoices(model: AuthViewModel) {
    Column(
        Modifier.padding(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        KwitRoundedPlainButton(
            R.string.buttonEmail.getLocalized(),
            Modifier.width(AuthView.sheetButtonsWidth),
            backgroundColor = KwitColors.primaryGreen,
            icon = R.drawable.button_mail,
            iconSize = AuthView.buttonImagesHeight,
            tintIcon = true
        ) {
            // This flag decides whether OtherMethodsSheet shows this list or the e-mail form.
            model.shouldShowEmailPasswordForm.toggle()
        }
        KwitRoundedPlainButton(
            R.string.buttonApple.getLocalized(),
            Modifier.width(AuthView.sheetButtonsWidth),
            backgroundColor = KwitColors.primaryBlack,
            contentColor = KwitColors.primaryWhite,
            icon = R.drawable.button_apple_white,
            iconSize = AuthView.buttonImagesHeight
        ) {
            model.auth(AuthProvider.apple)
        }
        // Facebook is offered only when authType is login, so the sign-up sheet lists only e-mail
        // and Apple.
        if (model.authType == AuthType.login) {
            KwitRoundedPlainButton(
                R.string.buttonFacebook.getLocalized(),
                Modifier.width(AuthView.sheetButtonsWidth),
                backgroundColor = KwitColors.facebook,
                contentColor = KwitColors.primaryWhite,
                icon = R.drawable.button_facebook,
                iconSize = AuthView.buttonImagesHeight
            ) {
                model.auth(AuthProvider.facebook)
            }
        }
    }
}

// Asks for a password reset e-mail; onError gets the failure, completion runs only on success
internal fun sendPasswordRequest(email: String, completion: () -> Unit, onError: (Throwable) -> Unit) {
    launchMain {
        // Catches every Throwable thrown by resetPassword, so any failure reaches onError.
        try {
            KwitAppMinimal.instance!!.firAuth.resetPassword(email)
        } catch (t: Throwable) {
            onError(t)
            // Leaves the coroutine right after onError so the completion call below is skipped.
            return@launchMain
        }
        completion()
    }
}

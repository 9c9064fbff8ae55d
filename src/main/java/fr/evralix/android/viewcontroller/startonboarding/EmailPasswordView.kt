/*
 * Builds an email-and-password form that works in two modes, selected by the shared context state.
 * The default mode signs in or signs up with both fields, and the reset-password mode asks for the
 * email only. checkFormValidity sets isFormValid, which enables the main button; it runs after
 * each edit, on taps on the disabled button, and when leaving reset mode. removeFocus clears both
 * focus flags and hides the keyboard, both before mainButtonAction runs and when shouldBeVisible
 * turns false. The caller owns context, email, password and shouldBeVisible, and this composable
 * writes context itself.
 */
package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fr.evralix.android.KwitSeparator
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.isEmail
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.jetpackcompose.KwitClearButton
import fr.evralix.applib.jetpackcompose.SecureField
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.TextField
import fr.evralix.applib.jetpackcompose.focused
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.applib.jetpackcompose.shakeOn

/**
 * email and password are handed straight to the fields, so edits land in the caller's state and
 * restart the LaunchedEffects keyed on their values further down.
 */
@Composable
fun EmailPasswordView(authType: AuthType, context: MutableState<EmailPasswordViewContext>, email: MutableState<String>, password: MutableState<String>, shouldBeVisible: MutableState<Boolean>, backButtonAction: () -> Unit, mainButtonAction: () -> Unit) {
    // The effects skip their first run, so this starts false even when the caller passes in valid
    // values. The button stays disabled until an edit, or a tap on the disabled button, runs
    // validation again.
    val isFormValid = remember { mutableStateOf(false) }

    // These counters only grow, and only through checkFormValidity with incrementAttempts left
    // true, which here means only from the disabled button's tap.
    val emailAttempts = remember { mutableIntStateOf(0) }
    val passwordAttempts = remember { mutableIntStateOf(0) }

    // The focused modifiers and removeFocus share these flags. Setting a flag true or false from
    // code is how focus moves between fields.
    val isEmailFieldFocused = remember { mutableStateOf(false) }
    val isPasswordFieldFocused = remember { mutableStateOf(false) }

    // This may be null, and removeFocus then skips hiding the keyboard.
    val controller = LocalSoftwareKeyboardController.current

    Column(verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), modifier = Modifier.padding(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(header(context, authType), font = KwitFont.emphasizedContent.font, color = KwitColors.primaryGreen, modifier = Modifier.padding(bottom = 20.dp))

        // In reset mode the password block is gone, so this 30dp padding takes the place of its
        // bottom padding and keeps the gap above the main button.
        Column(verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), modifier = Modifier.padding(bottom = if (context.value == EmailPasswordViewContext.resetPassword) 30.dp else 0.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The Next key sets the password focus flag, which hands input over to the password
            // field.
            TextField(Modifier.fillMaxWidth().shakeOn(emailAttempts).focused(isEmailFieldFocused).padding(12.dp), getLocalized(R.string.commonEmail), email, font = KwitFont.discreteInfo.font, autoFocus = true, capitalization = KeyboardCapitalization.None, keyboardType = KeyboardType.Email, imeAction = ImeAction.Next, color = KwitColors.primaryDarkGrayAdaptive.current, textAlign = TextAlign.Center, returnAction = { isPasswordFieldFocused.value = true })
            KwitSeparator(color = if (isEmailFieldFocused.value) KwitColors.primaryGreen else KwitColors.kwitSeparatorAdaptive.current, thickness = 1.0)
        }

        // The password field exists only in the default mode, which matches checkFormValidity
        // checking the password only in that mode.
        if (context.value == EmailPasswordViewContext.default) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), modifier = Modifier.padding(bottom = 30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The Done key submits only when isFormValid is already true; otherwise it just
                // drops the password focus flag. isFormValid is current here because the password
                // effect validates after each edit.
                SecureField(getLocalized(R.string.commonPassword), Modifier.fillMaxWidth().shakeOn(passwordAttempts).focused(isPasswordFieldFocused).padding(12.dp), password, font = KwitFont.discreteInfo.font, imeAction = ImeAction.Done, color = KwitColors.primaryDarkGrayAdaptive.current, textAlign = TextAlign.Center, autoFocus = false, returnAction = {
                    if (!isFormValid.value) isPasswordFieldFocused.value = false else executeMainButtonAction(mainButtonAction, isPasswordFieldFocused, isEmailFieldFocused, controller)
                })
                KwitSeparator(color = if (isPasswordFieldFocused.value) KwitColors.primaryGreen else KwitColors.kwitSeparatorAdaptive.current, thickness = 1.0)
            }
        }

        // The button is enabled only while isFormValid holds. A tap while disabled re-validates and
        // bumps an attempt counter on failure, which drives the shake. Its action clears focus,
        // hides the keyboard and runs mainButtonAction.
        KwitRoundedPlainButton(mainActionButtonTitle(context, authType), icon = R.drawable.button_mail, iconSize = buttonImageHeight, fillWidth = true, enabled = isFormValid.value, disabledAction = { checkFormValidity(context, email, emailAttempts, password, passwordAttempts, isFormValid) }, action = { executeMainButtonAction(mainButtonAction, isPasswordFieldFocused, isEmailFieldFocused, controller) })

        // Switching to reset mode hides the password block and changes the header, the main button
        // title and the cancel title.
        if (context.value == EmailPasswordViewContext.default) KwitClearButton(title = getLocalized(R.string.buttonForgotPassword), action = { context.value = EmailPasswordViewContext.resetPassword })

        // In reset mode, cancel returns to the default mode and validates again without shaking,
        // because the password rule applies again. For example, a valid email with a
        // four-character password counts as valid in reset mode but becomes invalid here.
        KwitClearButton(title = cancelButtonTitle(context), action = { when (context.value) { EmailPasswordViewContext.default -> backButtonAction(); EmailPasswordViewContext.resetPassword -> { context.value = EmailPasswordViewContext.default; checkFormValidity(context, email, emailAttempts, password, passwordAttempts, isFormValid, incrementAttempts = false) } } })
    }

    // Each effect skips its first run and only reacts to later changes
    val isEmailFirstLaunch = remember { mutableStateOf(true) }
    // Validation on edit passes incrementAttempts = false, so typing never changes the attempt
    // counters and never shakes a field.
    LaunchedEffect(email.value) { if (isEmailFirstLaunch.value) isEmailFirstLaunch.value = false  else checkFormValidity(context, email, emailAttempts, password, passwordAttempts, isFormValid, incrementAttempts = false) }

    // This works like the email effect: it skips the initial value and then validates silently
    // after each password change.
    val isPasswordFirstLaunch = remember { mutableStateOf(true) }
    LaunchedEffect(password.value) { if (isPasswordFirstLaunch.value) isPasswordFirstLaunch.value = false  else checkFormValidity(context, email, emailAttempts, password, passwordAttempts, isFormValid, incrementAttempts = false) }

    val isFirstLaunch = remember { mutableStateOf(true) }
    // Only a change to false does anything: it drops focus and hides the keyboard. A change back
    // to true leaves focus alone.
    LaunchedEffect(shouldBeVisible.value) { if (isFirstLaunch.value) isFirstLaunch.value = false  else if (!shouldBeVisible.value) removeFocus(isPasswordFieldFocused, isEmailFieldFocused, controller) }
}

/**
 * This sets the icon size inside the main button.
 */
private val buttonImageHeight: Dp = 40.dp

/**
 * Any AuthType other than login gets the sign-up header.
 */
private fun header(context: MutableState<EmailPasswordViewContext>, authType: AuthType): String = when (context.value) {
    EmailPasswordViewContext.default -> getLocalized(if (authType == AuthType.login) R.string.authSignInEmailHeader else R.string.authSignUpEmailHeader)
    EmailPasswordViewContext.resetPassword -> getLocalized(R.string.buttonForgotPassword)
}

private fun mainActionButtonTitle(context: MutableState<EmailPasswordViewContext>, authType: AuthType): String = when (context.value) {
    EmailPasswordViewContext.default -> getLocalized(if (authType == AuthType.login) R.string.buttonSignIn else R.string.buttonSignUp)
    EmailPasswordViewContext.resetPassword -> getLocalized(R.string.buttonSend)
}

/**
 * The default mode offers a return (the caller's back action), while reset mode offers a cancel
 * that goes back to the default mode.
 */
private fun cancelButtonTitle(context: MutableState<EmailPasswordViewContext>): String = getLocalized(if (context.value == EmailPasswordViewContext.default) R.string.buttonReturn else R.string.buttonCancel)

/**
 * Updates isFormValid for the current context. When incrementAttempts is true, a failure bumps
 * the counter of the first failing field only.
 */
private fun checkFormValidity(context: MutableState<EmailPasswordViewContext>, email: MutableState<String>, emailAttempts: MutableIntState, password: MutableState<String>, passwordAttempts: MutableIntState, isFormValid: MutableState<Boolean>, incrementAttempts: Boolean = true) {
    // The password needs at least six characters: "abc12" (length 5) fails and "abc123" passes.
    // The email is checked first, so the password is judged only once the email passes isEmail.
    when (context.value) {
        EmailPasswordViewContext.default -> {
            if (!email.value.isEmail()) { if (incrementAttempts) emailAttempts.value += 1; isFormValid.value = false }
            else if (password.value.length < 6) { if (incrementAttempts) passwordAttempts.value += 1; isFormValid.value = false }
            else { isFormValid.value = true }
        }
        // The password is ignored here, so any password value, even an empty one, still leaves the
        // form valid once the email passes.
        EmailPasswordViewContext.resetPassword -> {
            if (!email.value.isEmail()) { if (incrementAttempts) emailAttempts.value += 1; isFormValid.value = false }
            else { isFormValid.value = true }
        }
    }
}

/**
 * Both flags are cleared before the keyboard is hidden, so neither field holds focus afterwards. A
 * null controller leaves the keyboard as it is.
 */
private fun removeFocus(isPasswordFieldFocused: MutableState<Boolean>, isEmailFieldFocused: MutableState<Boolean>, controller: SoftwareKeyboardController?) {
    isPasswordFieldFocused.value = false
    isEmailFieldFocused.value = false
    controller?.hide()
}

/**
 * Focus is dropped before mainButtonAction runs, so the action starts with both fields unfocused
 * and the keyboard already asked to hide.
 */
private fun executeMainButtonAction(mainButtonAction: () -> Unit, isPasswordFieldFocused: MutableState<Boolean>, isEmailFieldFocused: MutableState<Boolean>, controller: SoftwareKeyboardController?) {
    removeFocus(isPasswordFieldFocused, isEmailFieldFocused, controller)
    mainButtonAction()
}

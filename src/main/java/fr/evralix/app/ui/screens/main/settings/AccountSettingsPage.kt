/*
 * Builds the account settings list, where each button opens its own wizard to change the display
 * name, email, password or marketing consent, or to unsubscribe or delete the account. A name,
 * email or password action creates a fresh AvatarWizardFlow, shows pages, hands accepted changes
 * to editor, then closes the flow. Email and password changes first go through showReauthPage, so
 * the new-value page appears only after the current password is accepted. A null result from
 * runFirAuthTask shakes the input and leaves the page open for another try.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.app.ui.screens.onboarding.KeyboardWizardOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.shake
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.firebase.AuthProvider

class AccountSettingsPage(
    override val session: UiUserSession,
) : SettingsListPage(session, getLocalized(R.string.settingsAccountDetail)) {

    private val changeDisplayName = settingsButton(getLocalized(R.string.settingsName), {model.displayName}, isVisible = true) {
        val flow = AvatarWizardFlow(deps)
        // The page is prefilled with the current name, and first of the returned pair is the
        // submitted name.
        val newName = flow.showSinglePageAndFinish(flow.newDisplayNamePage(model.displayName)).first
        // Resubmitting the same name skips the edit and the toast but still closes the flow.
        if (newName != model.displayName) {
            editor.userChangedTheirDisplayName(newName)
            flow.display.toast(getLocalized(R.string.confirmationNameChanged))
        }
        flow.close()
    }

    private val changeEmail = settingsButton(
        getLocalized(R.string.commonEmail),
        {model.email},
        isVisible = model.authProvider == AuthProvider.email,
    ) {
        if (model.authProvider != AuthProvider.email) return@settingsButton
        val flow = AvatarWizardFlow(deps)
        val emailPage = flow.newEmailPage(model.email)
        showReauthPage(flow, getLocalized(R.string.inputChangeMailNeedsAuth)) {
            // Reached only through doNext, after reauthentication has succeeded.
            emailPage.show { (newEmail, _) ->
                val changedSomething = flow.runFirAuthTask { updateEmail(newEmail) }
                if (changedSomething == null)
                    emailPage.input.shake()
                else {
                    // The auth update has already run, but the editor and the toast are used only
                    // when the address actually differs.
                    if (newEmail != model.email) {
                        editor.userChangedTheirEmail(newEmail)
                        flow.display.toast(getLocalized(R.string.confirmationMailChanged))
                    }
                    flow.close()
                }
            }
        }
    }

    private val changePassword = settingsButton(getLocalized(R.string.settingsChangePassword), null, isVisible = true) {
        val flow = AvatarWizardFlow(deps)
        val passwordPage = flow.newPasswordPage()
        showReauthPage(flow, getLocalized(R.string.inputChangePasswordNeedsAuth)) {
            passwordPage.show { (newPassword, _) ->
                val changedSomething = flow.runFirAuthTask { updatePassword(newPassword) }
                // As with email, a failed update shakes the field and keeps the password page
                // open.
                if (changedSomething == null)
                    passwordPage.input.shake()
                else {
                    flow.display.toast(getLocalized(R.string.confirmationPasswordChanged))
                    flow.close()
                }
            }
        }
    }

    /** Asks for the current password, re-authenticates, then runs [doNext]. */
    private suspend fun showReauthPage(
        flow: AvatarWizardFlow,
        message: String,
        doNext: suspend () -> Unit,
    ) {
        // The field starts empty and is checked by the app's password validation, and the lambda
        // returns the typed string unchanged as the page result.
        val page = KeyboardWizardOBPage(flow.wizard, message, "" to Unit, flow.app.validation.password, { s, _ -> s },
            placeholder = getLocalized(R.string.commonPassword)
        )
        page.show { (password, _) ->
            val changedSomething = flow.runFirAuthTask { reauthenticate(model.email!!, password) }
            if (changedSomething == null)
                page.input.shake()
            else
                doNext()
        }
    }

    private val personalData = settingsButton(getLocalized(R.string.settingsPersonalData), isVisible = true) {
        // Starts checked only when acceptsMarketingEmails is exactly true, so null shows as
        // unchecked.
        val checkboxAndLabel = vf.checkboxAndLabel(initial = model.acceptsMarketingEmails==true)
            { Text(getLocalized(R.string.legalConsentMktgMailing), fonts.itemLabel) }
        PlusStyleWizardPage<Unit>(session).apply {
            contentLayout = {
                val positioner = _internalGetOrPutPositioner(checkboxAndLabel)
                try {
                    positioner.top += ClearTheme.paddingAboveTitle
                    positioner.hmargin = ClearTheme.stdHMargin
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(positioner)
            }
            setButton(null, getLocalized(R.string.buttonDone), constant(Unit))
            // After Done, the consent is stored with the current time and the checkbox state, then
            // the page navigates back.
            then = {
                editor.changedConsents(Instant.now(), checkboxAndLabel.isChecked)
                goBack()
            }
        }.show()
    }

    private val deleteAccount = settingsButton(getLocalized(R.string.settingsDeleteAccount), isVisible = true) {
        // The same flow serves both actions, and isDelete chooses deletion here and unsubscribing
        // below.
        val flow = DeleteOrUnsubcribeFlow(session, isDelete = true)
        flow.showAndAwait()
    }

    private val unsubscribe = settingsButton(getLocalized(R.string.androidButtonUnsubscribe), isVisible = true) {
        val flow = DeleteOrUnsubcribeFlow(session, isDelete = false)
        flow.showAndAwait()
    }

    /**
     * Being a getter, the list is rebuilt on each read, so it follows the current model. The email
     * entry is dropped when the email is null or blank, the password entry when the provider is
     * not email, and unsubscribe when canUnsubscribe is false.
     */
    override val itemsList get() = listOfNotNull<KView>(
        changeDisplayName,
        changeEmail.takeIf { !model.email.isNullOrBlank() },
        changePassword.takeIf { model.authProvider==AuthProvider.email },
        personalData,
        unsubscribe.takeIf { model.canUnsubscribe() },
        deleteAccount,
    )
}

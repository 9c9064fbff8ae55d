/*
 * Runs Medipro's sign-up as a chain of screens, each opened from the callback of the one before,
 * so nothing is shown until the previous step is confirmed. The three question pages share one
 * progress wizard and are built lazily. Their answers reach register, which writes them to the
 * user's lead in a single update. A failed write becomes a MediproException, which the phone page
 * shows as a toast. showAndAwait suspends on a Finisher, which is finished with true from the
 * confirmation's button or with false from the intro's "not now".
 */
package fr.evralix.app.ui.screens.medipro

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.internalError
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.KeyboardWizardOBPage
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.applib.views.InputType
import fr.evralix.model.AppScreen
import fr.evralix.model.firebase.MediproFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.firebase.DatabaseException
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.returnFirst

/**
 * Medipro's programme, shown to a user Medipro has a lead for: its intro, its presentation, the user's first name, last
 * name and phone number, registered with the lead, then the registration completed. Returns once the user leaves the
 * registration completed (all of it then closes) or declines (the intro has already gone back).
 */
class MediproWizard(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    /**
     * One wizard is shared by the three question pages and shows progress over 3 steps; the avatar
     * falls back to Drawing.EMPTY when images.medipro is null.
     */
    private val wizard = ProgressWizard(deps, KwitPalette.medipro, 3).apply { avatar = vf.image { images.medipro ?: Drawing.EMPTY } }

    /**
     * The first and last names are checked by the same display-name validator.
     */
    private val firstNamePage by lazy { page(R.string.mediproFirstName.localized, app.validation.displayName, AppScreen.mediproFirstName) }
    private val lastNamePage by lazy { page(R.string.mediproLastName.localized, app.validation.displayName, AppScreen.mediproLastName) }
    private val phoneNumberPage by lazy {
        // The phone number uses a string validator over 1..100 with the phone-number input type
        // rather than the display-name rule.
        page(R.string.mediproPhoneNumber.localized, KeyboardValidator.forString(1..100, InputType.PhoneNumber), AppScreen.mediproPhoneNumber)
    }

    /**
     * Each page logs its own AppScreen after navigation reaches it; the page yields a pair whose
     * first part is the typed answer.
     */
    private fun page(question: String, validation: KeyboardValidator<String>, screen: AppScreen) =
        KeyboardWizardOBPage(wizard, question, null to Unit, validation, returnFirst()).runAfterNavigateTo("log") {
            KwitAppAnalytics.instance.logScreenDisplayed(screen)
        }

    suspend fun showAndAwait() {
        val intro = MediproIntroScreen(session)
        // The legal text ends in a markdown-style link, "[more info](url)", built from three
        // localized strings.
        val presentation = MediproTextScreen(session, R.string.mediproPresentationHeader.localized, R.string.mediproPresentationText.localized,
            "${R.string.mediproLegalText.localized} [${R.string.mediproMoreInfo.localized}](${R.string.mediproLegalTextURL.localized})",
            R.string.buttonContinue.localized, canGoBack = true)
            .runAfterNavigateTo("log") { KwitAppAnalytics.instance.logScreenDisplayed(AppScreen.mediproPresentation) }
        // This screen has no body text and canGoBack is false, so the user cannot return to the
        // questions once registered.
        val confirmation = MediproTextScreen(session, R.string.mediproRegistrationCompletedHeader.localized,
            R.string.mediproRegistrationCompletedText.localized, null, R.string.buttonDone.localized, canGoBack = false)
            .runAfterNavigateTo("log") { KwitAppAnalytics.instance.logScreenDisplayed(AppScreen.mediproConfirmation) }
        // true means the user finished the registration, false means they chose "not now".
        val finisher = Finisher<Boolean>()
        intro.show(onContinue = {
            presentation.show {
                firstNamePage.show { (firstName, _) ->
                    lastNamePage.show { (lastName, _) ->
                        phoneNumberPage.show { (phoneNumber, _) ->
                            try {
                                // All three answers are captured by the nested callbacks, so they
                                // are only written once the phone number is entered.
                                blockWithLoader { register(firstName, lastName, phoneNumber) }
                            } catch (e: MediproException) {
                                // The page stays open, so that the user can send it again.
                                display.toast(e.mediproMessage ?: internalError(), longShow = true)
                                // Leaving the callback here skips the confirmation.
                                return@show
                            }
                            // Done on the confirmation is the only place that finishes with true.
                            confirmation.show { finisher.finishWith(true) }
                        }
                    }
                }
            }
        }, onNotNow = { finisher.finishWith(false) })
        // Only after a completed registration is the whole flow closed, by going back from the
        // intro's navigation.
        if (finisher.awaitFinish()) intro.nav.goBack()
    }

    /** The answers, kept with the user's lead; a failed write fails with its message. */
    private suspend fun register(firstName: String, lastName: String, phoneNumber: String) = try {
        // The lead is keyed by the user id under medipro/leadIDs, and the three fields are set in
        // one update.
        app.firebaseDB.root[RootFS.medipro / MediproFS.leadIDs / model.userId].updateBlocking {
            this[MediproFS.LeadFS.firstName] = firstName
            this[MediproFS.LeadFS.lastName] = lastName
            this[MediproFS.LeadFS.phoneNumber] = phoneNumber
        }
    } catch (e: DatabaseException) {
        // A null database message becomes an empty string.
        throw MediproException(e.message.orEmpty())
    }
}

/*
 * Collects a GSMC account number and then a birth date through a two-step progress wizard, sends
 * both to a cloud function, and shows the server's reply on a feedback screen. show() nests the
 * steps: the id page's callback opens the date page, whose callback runs the request under a
 * loader and then navigates. Both pages share one ProgressWizard. The feedback screen stacks a
 * logo, header, message, an optional mail link and a close button that returns to the cached main
 * view.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.KeyboardWizardOBPage
import fr.evralix.app.ui.screens.onboarding.PickerWizardOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.returnFirst
import fr.evralix.stdlib.ui.HGravity

class GsmcInputCodeUi(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    /**
     * The step count of 2 matches the two pages built on this wizard.
     */
    private val wizard = ProgressWizard(deps, KwitPalette.kwitGreen.color, 2).apply { avatar = vf.image(images.gsmcLogoNoText) }

    /**
     * Lazy, so the page is built only on first use. Input is checked by app.validation.gsmcId, and
     * the result is a pair whose first element is the code.
     */
    private val gsmcIdPage: KeyboardWizardOBPage<String, Unit> by lazy {
        KeyboardWizardOBPage(wizard, R.string.gsmcAccountNumberPageHeader.localized, null to Unit, app.validation.gsmcId, returnFirst())
    }

    /**
     * Starts at 1 January 1990 and shows dates in the locale's short style. The picker dialog
     * allows 1900-01-01 through 2020-01-01 and gets the current date with !!, so a null current
     * date throws.
     */
    private val gsmcBirthDatePage: PickerWizardOBPage<LocalDate> by lazy {
        PickerWizardOBPage(wizard, R.string.gsmcBirthDatePageHeader.localized, LocalDate.of(1990, 1, 1), { locale.format(this, DateFormatterStyle.SHORT) },
                { date -> display.showLocalDatePickerDialog(LocalDate.of(1900, 1, 1)..LocalDate.of(2020, 1, 1), date!!) })
    }

    /**
     * Suspends through both pages. The request runs only after a code and a date are entered, and
     * navigation happens inside the innermost callback.
     */
    suspend fun show() {
        gsmcIdPage.show { (code, _) ->
            gsmcBirthDatePage.show { date ->
                val resp = blockWithLoader {
                    // The request is wrapped in blockWithLoader. Every later read of resp uses a
                    // safe call, so a null response is handled downstream.
                    app.cloudFunctions.call(KwitCloudFunctions.gsmcActivate, FirObj<KwitCloudFunctions.GsmcActivateRequestFS>().apply {
                        this[KwitCloudFunctions.GsmcActivateRequestFS.id] = code
                        this[KwitCloudFunctions.GsmcActivateRequestFS.birthDate] = date
                    })
                }

                // The gsmcActivate cloud function records the activation in the user's partner node;
                // an email in the response means it failed and gives the address to write to.
                val email = resp?.get(KwitCloudFunctions.GsmcActivateResponseFS.email)
                // A missing header or message becomes an empty string. The email stays nullable so
                // the screen can leave out the mail link.
                val view = GsmcFeedbackScreen(
                        respHeader = resp?.get(KwitCloudFunctions.GsmcActivateResponseFS.header) ?: "",
                        respMessage = resp?.get(KwitCloudFunctions.GsmcActivateResponseFS.message) ?: "",
                        respEmail = email,
                        gsmcId = code,
                        birthDate = date)

                display.navigate(view, Transitions.coverHorizontal)
            }
        }
    }

    /**
     * This is an inner class, so it uses the enclosing instance's view factory, images, display
     * and model.
     */
    private inner class GsmcFeedbackScreen(respHeader: String, respMessage: String, respEmail: String?, gsmcId: String, birthDate: LocalDate)
        : KwitProxyKView(deps) {
        private val logo: DrawingView = vf.image(images.gmscLogoWithText)
        private val header: Label = vf.label()(HGravity.HCENTER).multiline(true)(respHeader).font { fonts.header }
        private val message: Label = vf.label()(HGravity.LEFT).multiline(true)(respMessage).font { fonts.regular14 }
        /**
         * Null when no address came back. Tapping opens a mail draft to that address, with a
         * French body listing the GSMC id, the birth date as ddmmyyyy, the user id and the server
         * message.
         */
        private val email: KView? = respEmail?.let {
            vf.iconAndLabel(images.email, { fonts.regular14.underlined() }, label = constant(it))
                    .onClick {
                        services.share.openMailEditor(it, "Kwit - GSMC", body =
                        "Bonjour,\n\n" +
                                "J'ai rencontré un problème en activant le code GSMC dans l'application Kwit.\n\n" +
                                "Identifiant GSMC: $gsmcId\n" +
                                "Date de naissance: ${birthDate.ddmmyyyy}\n" +
                                "Identifiant Kwit: ${model.userId}\n" +
                                "Message d'erreur: $respMessage")
                    }
        }
        /**
         * Back behaves like the button. Both navigate to cachedViews.main, and the !! throws if
         * that view is not cached.
         */
        private val finishButton: Button = vf.roundedButton(R.string.buttonClose.localized) { display.navigate(cachedViews.main!!, Transitions.revealHorizontal) }.onBackIsLikeOnClick()
        /**
         * Each element follows the same pattern: get a positioner, set its constraints inside try,
         * then finish it. A failure such as a null ymax is passed to assertionFailed instead of
         * aborting the layout.
         */
        override val realView: KView = rootLayoutView {
            val logoPos = _internalGetOrPutPositioner(logo)
            try {
                // The logo is 120 dp converted to pixels, centred at 20% of the height; with ymax
                // 1000 its centre is at 200.
                logoPos.size = 120f * PX.pixelsPerDP
                logoPos.centerY = ymax!! * 0.2f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(logoPos)

            val headerPos = _internalGetOrPutPositioner(header)
            try {
                // The header's top sits at 40% of the height, for example 400 when ymax is 1000.
                headerPos.top = ymax!! * 0.4f
                headerPos.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPos)

            val messagePos = _internalGetOrPutPositioner(message)
            try {
                // The message moves down by largeMargin from the top the positioner already holds.
                messagePos.top = messagePos.top + ClearTheme.largeMargin
                messagePos.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(messagePos)

            // The email link is only shown when the server returned a contact address
            email?.let { emailView ->
                val emailPos = _internalGetOrPutPositioner(emailView)
                try {
                    emailPos.top = emailPos.top + ClearTheme.largeMargin
                    emailPos.left = ClearTheme.stdHMargin
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(emailPos)
            }

            val finishPos = _internalGetOrPutPositioner(finishButton)
            try {
                // The button's bottom is anchored paddingBelowMainButton above the bottom edge.
                finishPos.bottom = ymax!! - ClearTheme.paddingBelowMainButton
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(finishPos)
        }
    }
}

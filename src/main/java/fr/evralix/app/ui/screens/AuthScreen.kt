/*
 * Presents a sign-up or sign-in screen with an animated logo and buttons for Google, Apple,
 * Facebook and email/password login, with the mode held in the observable `action`. `show` stores
 * the result callback and onboarding data, sets the mode and presents the screen. Button and
 * header labels read `action` and are recomputed when it changes. Every provider login goes
 * through `authenticate`, which asks for privacy consent before a sign-up, runs the login, logs
 * analytics and passes the user to the callback. The bottom sheet is built on first use and swaps
 * its content layout between start, email and forgot-password states.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.signButtonLabel
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.KwitFonts
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LottieView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.facades.FirProfile
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.validating
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.business.AuthAction
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.min

class AuthScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {

    /**
     * Set only by `show`, so `authenticate` must not run before the first `show` or this lateinit
     * throws.
     */
    private lateinit var callback: suspend (AppUserModel) -> Unit
    /**
     * Only `authenticate` reads this flag, and it reads it again after the privacy dialog closes:
     * a sign-up continues only if the flag is true by then.
     */
    var gdprAccepted: Boolean = false
        set
    var marketingAccepted: Boolean = false
    /**
     * When this is null, the switch label goes back instead of changing to sign-up.
     */
    var obData: OnboardingFlow.OBData? = null
    /**
     * True until the first `show`, which uses it to register the logo colour observers and play
     * the logo only once.
     */
    private var runAnimation: Boolean = true
    val action = Var(AuthAction.SignUp)
    /**
     * Lazy, so `authenticate` and `showLegal` test `isInitialized` to avoid building the sheet
     * just to dismiss it.
     */
    private val sheet: Lazy<AuthSheet> = lazy { AuthSheet() }

    /**
     * The label lambda reads `action`, so the text follows mode switches; the login is wrapped in
     * `authenticate` for the consent check, analytics and callback.
     */
    val siwaButton = authTypeButton(images.whiteApple, Color.white, Color.black, { signButtonLabel(action.get(), os != OS.ios, getLocalized(R.string.buttonApple)) }) { authenticate { siwaLogin() } }
    val googleButton = authTypeButton(images.google, todo(KwitPalette.dark), Color.white, { signButtonLabel(action.get(), os != OS.android, getLocalized(R.string.buttonGoogle)) }) { authenticate { googleLogin() } }
    /**
     * The first tap builds the sheet through the lazy delegate.
     */
    val otherButton = vf.roundedButton(color = Const(Color.transparent))
        .enabledTextColor { c.primaryText }
        .label { getLocalized(if (action.get() == AuthAction.SignUp) R.string.buttonSignUpOthers else R.string.buttonSignInOthers) }
        .onClick { sheet.value.show() }

    /**
     * Disables every layer under "kwitPromises", then re-enables only the one for the current
     * language; reversing the two calls would hide that layer too.
     */
    @JvmField
    val logo: LottieView = vf.lottie("authAnim.json").setEnabled(arrayOf("kwitPromises", "*", "**"), enabled = false).setEnabled(arrayOf("kwitPromises", "kwitPromise_${locale.languageCodeString}", "**"), enabled = true).onBackPressed { nav.goBack() }

    val message = vf.label()(HGravity.HCENTER).multiline(true)(fonts.regular16(KwitPalette.kwitGreen)).label {
        getLocalized(if (action.get() == AuthAction.SignUp) R.string.authSignUpHeader else R.string.authSignInHeader)
    }

    /**
     * Tapping fades the bottom views out, flips the mode while they are hidden and fades them back
     * in.
     */
    val switch: Label = vf.label()(fonts.bold14(KwitPalette.blue)).label {
        getLocalized(if (action.get() == AuthAction.SignUp) R.string.buttonAlreadyAnAccount else R.string.buttonSignUp)
    }.onClick {
        // Moves each bottom view down to the page bottom while fading it out (progress 0 -> 1), or back
        suspend fun animate(bottoms: Map<KView, Float>, from: Float, to: Float) {
            display.animate(300.ms, from, to) { progress ->
                for ((view, bottom) in bottoms) {
                    // At progress 1 each view sits at the page bottom, and at 0 it is back in
                    // place.
                    view.translationY = bottom * progress
                    view.alpha = 1f - progress
                }
            }.join()
        }

        val newAction = if (action.get() == AuthAction.SignIn) AuthAction.SignUp else AuthAction.SignIn
        // Sign-up needs onboarding data, so without it the screen leaves instead.
        if (newAction == AuthAction.SignUp && obData == null) {
            nav.goBack()
            return@onClick
        }
        // Offsets are measured before any movement. For example, if pageBottom ends at 800 and a
        // child ends at 650, that child slides down 150. The LinkedHashMap keeps the child order.
        val bottoms = pageBottom.children.associateWithTo(LinkedHashMap<KView, Float>()) {
            pageBottom.currentAbsoluteBounds.bottom - it.currentAbsoluteBounds.bottom
        }
        // Each `animate` joins its animation, so the mode changes only once the views are fully
        // faded and moved.
        animate(bottoms, 0f, 1f)
        action %= newAction
        animate(bottoms, 1f, 0f)
    }

    /**
     * Every child is laid out at full width inside the standard horizontal margin and a small
     * bottom margin.
     */
    private val pageBottom = vf.layoutView {
        wrapIn(Margin(horizontal = ClearTheme.stdHMargin, bottom = ClearTheme.smallMargin)) {
            message.at { width = xmax!! }
            googleButton { width = xmax!! }
            otherButton { width = xmax!! }
            switch.at { width = xmax!! }
        }
    }

    /**
     * The logo sits at the top and the bottom block is pinned to the bottom edge of the screen.
     */
    override val realView: KView = vf.layoutView {
        logo { width = xmax!! }
        pageBottom {
            width = xmax!!
            bottom = ymax!!
        }
    }.withThemeBackground()

    private val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * Can be called again on the same instance; each call replaces the callback, the data and the
     * mode.
     */
    suspend fun show(action: AuthAction, obData: OnboardingFlow.OBData?, callback: suspend (AppUserModel) -> Unit) {
        this.callback = callback
        this.obData = obData
        this.action %= action
        // Logo fill colors follow the theme's text colors through the logo's callbacks.
        // They are registered on the first show of this instance only.
        if (runAnimation) {
            // The observers are tied to `logo.callbacks` and recolour the named layers on every
            // theme change.
            observe { c.primaryText }.onChange(logo.callbacks) { logo.overrideFillColor("kwitLogo", "kwitName", "**", "Fill 1", color = it) }
            observe { c.secondaryText }.onChange(logo.callbacks) { logo.overrideFillColor("kwitPromises", "**", "Fill 1", color = it) }
        }
        nav.show(display.root)
        if (runAnimation) {
            // Cleared before playing so that later shows skip the colour registration and the logo
            // animation.
            runAnimation = false
            logo.play(1)
        }
    }

    /**
     * `doIt` becomes the button's tap callback, and the label is bound to `text`, so it
     * re-evaluates whenever the values `text` reads change.
     */
    private fun authTypeButton(icon: Drawing, color: Color, bg: Color, text: () -> String, doIt: suspend () -> Unit): Button {
        val button = vf.roundedButton(callback = doIt)
        button.textGravity %= HGravity.LEFT
        button.horizontalPadding %= 16 * PX.pixelsPerDP
        button.icon %= icon
        button.iconGravity %= HGravity.LEFT
        button.enabledBackground %= bg
        button.font %= fonts.bold16(color)
        button.label.bind(text)
        return button
    }

    suspend fun authenticate(doAuth: suspend () -> FirProfile) {
        // Sign-in skips consent; a sign-up with no consent yet shows the dialog and waits for it
        // to close.
        if (action.get() == AuthAction.SignUp && !gdprAccepted) {
            PrivacyDialog().dialog.showAndWaitForDismissal()
            if (!gdprAccepted) return
        }
        // A null result ends here, leaving the sheet open and the callback uncalled.
        val user = runFirAuthTask { authenticateModel(this@AuthScreen, doAuth) } ?: return
        // Closes the sheet only if it exists, so a Google login from the page does not build it.
        if (sheet.isInitialized()) sheet.value.dialog.dismiss()
        when (action.get()) {
            // Whichever mode is current after the login decides between the account-created and
            // the login event.
            AuthAction.SignUp -> analytics.logAccountCreated(user.providerId)
            else -> analytics.logLogin(user.providerId)
        }
        callback(user)
    }

    /**
     * `authenticate` builds a new instance each time consent is still missing.
     */
    inner class PrivacyDialog {

        val title = vf.label().multiline(true)(ThemeFonts::bold16)(getLocalized(R.string.legalConsentHeader))
        val marketing = vf.checkboxAndLabel { Text(getLocalized(R.string.legalConsentAgreeMarketing), fonts.bold16) }
        /**
         * Tapping a link in the consent text calls `openLegalLink`; iOS shows a different consent
         * string.
         */
        val tosPP = vf.checkboxAndLabel(text = PrivacyDialogTosPPText).apply {
            (text as Label).markdownListener %= KwitSpannedStringListener(onLinkTap = { link -> openLegalLink(link) })
            (text as Label).text.bind {
                Text(getLocalized(if (os == OS.ios) R.string.legalConsentAgreeTCPPAndOffers else R.string.legalConsentAgreeTCPP), fonts.bold16)
            }
        }
        val proceed = vf.continueButton().validating(PrivacyDialogProceedCheck(this)) { accept(this@AuthScreen) }
        val scroller = vf.scrollable {
            title.at { width = xmax!! }
            marketing { width = xmax!! }
            tosPP { width = xmax!! }
            proceed { width = xmax!! }
        }
        /**
         * If the dialog is closed with back or an outside touch, `gdprAccepted` stays false and
         * `authenticate` stops.
         */
        val dialog = vf.cardDialog(Dialog.CancelMode.onBackOrTouchOutside) {
            scroller
        }

        /**
         * Closes this dialog and the sheet, if it exists, before opening the legal page as a
         * modal.
         */
        suspend fun showLegal(section: LegalSection): Unit {
            dialog.dismiss()
            if (sheet.isInitialized()) sheet.value.dialog.dismiss()
            WebScreen(deps).showModal(section)
        }
    }

    /**
     * One `content` view is reused, and each `moveTo…` method resets the title, the shared
     * buttons' labels and handlers, and the layout.
     */
    inner class AuthSheet {
        val emailButton = authTypeButton(images.envelope, Color.white, KwitPalette.kwitGreen.color, constant(getLocalized(R.string.commonEmail))) { moveToEmail() }
        val facebookButton = authTypeButton(images.facebook, Color.white, KwitPalette.facebook, { getLocalized(if (action.get() == AuthAction.SignUp) R.string.buttonSignUpFacebook else R.string.buttonSignInFacebook) }) { authenticate(AuthSheetFacebookLogin(this@AuthScreen)) }
        /**
         * Widest intrinsic width among the three buttons plus 20dp, capped at the display width
         * minus both margins. For example, a widest of 240 at density 2 gives 280; on a 360
         * display with 16 margins the cap is 328, so 280 is used. It is computed once when the
         * sheet is built.
         */
        val buttonWidth = min(display.width - ClearTheme.stdHMargin * 2, listOf(facebookButton, siwaButton, emailButton).maxOfOrNull { it.intrinsicWidth!! }!! + 20 * PX.pixelsPerDP)
        val title = vf.label().font { fonts.bold16(c.primaryText) }

        val emailField = vf.editText("", { fonts.regular16(c.primaryText) }, InputType.Email, 100) { Text("", fonts.regular16(c.secondaryText)) }
        val emailUnderline = vf.separatorLine()
        /**
         * Debug builds start with a filled-in password.
         */
        val passwordField = vf.editText(if (app.isDebug) "testtest" else "", { fonts.regular16(c.primaryText) }, InputType.Password, 100) { Text("", fonts.regular16(c.secondaryText)) }
        val passwordUnderline = vf.separatorLine()
        val forgotPasswordButton = vf.label()(ThemeFonts::regular16)(getLocalized(R.string.buttonForgotPassword)).onClick { moveToForgotPassword() }
        val clickableLabel = vf.label().font { fonts.bold14(KwitPalette.blue) }
        val content = vf.layoutView {}
        val dialog = vf.actionSheet { content }

        /**
         * Each opening returns to the start state, whatever state the sheet was left in.
         */
        fun show() {
            moveToStart()
            dialog.show()
        }

        fun moveToStart() {
            title.label %= getLocalized(if (action.get() == AuthAction.SignUp) R.string.authSignUpOthersHeader else R.string.authSignInOthersHeader)
            emailButton.label %= getLocalized(R.string.commonEmail)
            // The handler is set again because the email and forgot-password states change it.
            emailButton.onClick { moveToEmail() }
            content.layout = {
                title.at { width = xmax!! }
                facebookButton { width = buttonWidth }
                siwaButton { width = buttonWidth }
                emailButton { width = buttonWidth }
            }
        }

        fun moveToEmail() {
            // Takes the mode once on entry; the title, submit handler and layout all use this
            // value even if `action` changes later.
            val action = this@AuthScreen.action.get()
            title.label %= getLocalized(if (action == AuthAction.SignUp) R.string.authSignUpEmailHeader else R.string.authSignInEmailHeader)
            emailField.action = EditText.Action(EditText.ActionType.next) { passwordField.requestFocus() }
            passwordField.action = EditText.Action(EditText.ActionType.done) { passwordField.abandonFocus() }
            emailButton.label %= getLocalized(if (action == AuthAction.SignUp) R.string.buttonSignUp else R.string.buttonSignIn)
            emailButton.onClick { submitAuth(this@AuthScreen, action) }
            clickableLabel.label %= getLocalized(R.string.buttonReturn)
            clickableLabel.onClick { moveToStart() }
            content.layout = {
                title.at { width = xmax!! }
                emailField { width = xmax!! }
                emailUnderline { width = xmax!! }
                passwordField { width = xmax!! }
                passwordUnderline.at { width = xmax!! }
                if (action == AuthAction.SignIn) forgotPasswordButton.at { width = xmax!! }
                emailButton { width = buttonWidth }
                clickableLabel.at { width = xmax!! }
            }
        }

        fun moveToForgotPassword() {
            title.label %= getLocalized(R.string.buttonForgotPassword)
            // With no password field in this state, the keyboard action drops focus instead of
            // moving to the next field.
            emailField.action = EditText.Action(EditText.ActionType.done) { emailField.abandonFocus() }
            emailButton.label %= getLocalized(R.string.buttonSend)
            emailButton.onClick { resetPasswordAndMove(this@AuthScreen) }
            clickableLabel.label %= getLocalized(R.string.buttonCancel)
            clickableLabel.onClick { moveToStart() }
            content.layout = {
                title.at { width = xmax!! }
                emailField { width = xmax!! }
                emailUnderline { width = xmax!! }
                emailButton { width = buttonWidth }
                clickableLabel.at { width = xmax!! }
            }
        }
    }
}

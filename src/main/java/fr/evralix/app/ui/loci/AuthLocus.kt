/*
 * Supplies the callable objects that the authentication screen uses for its login actions, its
 * sheet fonts and layout, and a privacy consent dialog. A login callable such as the Google one
 * returns a FirProfile. AuthenticateAction uses that profile to set up the user database, waits
 * for the user to be ready, schedules a yearly limited-time offer and may start an attempt from
 * onboarding data. The privacy dialog's proceed action checks that the terms box is ticked before
 * it closes the dialog and records consent. The layout lambdas place their views one after another
 * through a LayoutFiller.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.paywall.LTOFlowJob
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Font
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.services.FirAuthService
import fr.evralix.applib.services.FirProfile
import fr.evralix.applib.views.Button
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.Instant

class AuthLocus {
  /**
   * Runs once authentication succeeds and hands control to appFlow, which prepares the app and
   * opens the main screen.
   */
  inner class AuthenticateFinishAction : suspend () -> Unit {
    override suspend fun invoke() {
      appFlow.prepareAndGoToMain()
    }
  }

  /**
   * Has the same type as AuthenticateAction's doAuth, so it can be passed in as the Google login
   * step.
   */
  inner class GoogleButtonLogin : suspend () -> FirProfile {
    override suspend fun invoke(): FirProfile =
      services.firAuth.loginWithGoogle(services.googleAuth)
  }

  inner class AuthenticateAction(private val doAuth: suspend () -> FirProfile) : suspend (FirAuthService) -> Unit {
    override suspend fun invoke(service: FirAuthService) {
      // The profile comes from doAuth, and the database setup below depends on it.
      val profile = doAuth()
      app.kwitFir.initDb(profile, model)

      // onboarding data is read before waiting for the user database
      val obData = this@AuthLocus.obData
      // When userDb is null, this wait is skipped.
      app.kwitFir.userDb?.awaitUserInit()
      // The job is scheduled only when the account creation date is known, and it runs at that
      // date plus the yearly offer's delay.
      model.accountCreationDate?.let { accountCreationDate ->
        app.cron.scheduleAt(accountCreationDate + LimitedTimeOffer.yearly.delayBefore, LTOFlowJob.MakeLTOAvailableJob(LimitedTimeOffer.yearly), true, true)
      }
      // Onboarding data starts an attempt only when none is in progress, so an existing attempt is
      // never replaced.
      if (obData != null && !model.hasCurrentAttempt) {
        model.startFreshAttempt(obData)
      }
    }
  }

  inner class AuthSheet {
    inner class AuthSheetTitleFont : () -> Font {
      override fun invoke(): Font =
        this@AuthLocus.invoke(fonts.medium16, KwitPalette.green)
    }
    inner class AuthSheetPasswordUnderlineStyle : () -> LineStyle {
      override fun invoke(): LineStyle =
        t.separatorStyle

    }
    inner class AuthSheetPasswordFieldFont : () -> Font {
      override fun invoke(): Font =
        fonts.medium16
    }
    inner class AuthSheetPasswordFieldText : () -> Text {
      override fun invoke(): Text =
        Text(this@AuthLocus.s.commonPassword, fonts.light16Secondary)
    }
    /**
     * Gives every view in buttons the same width, buttonWidth, and places the views in list order.
     */
    inner class AuthSheetMoveToStart : (LayoutFiller) -> Unit {
      override fun invoke(filler: LayoutFiller) {
        // every button gets the same width
        for (button in buttons) {
          val positioner = filler._internalGetOrPutPositioner(button)
          positioner.width = buttonWidth
          filler._internalFinishAt(positioner)
        }
      }
    }
  }

  inner class PrivacyDialog {
    inner class PrivacyDialogProceedAction : suspend () -> Unit {
      override suspend fun invoke() {
        // While the terms box is unticked, the dialog stays open and no consent is recorded.
        if (!tosPP.isCheckedOrShake()) return
        dialog.dismiss()
        // Consent is stored after the dismiss, with the current time and the marketing box's
        // state.
        this@AuthLocus.model.gdprAccepted(Instant.now(), marketing.isChecked)
      }
    }
  /**
   * Stacks the title, marketing, tosPP and proceed views in that order, and each one after the
   * title gets a top margin. Every view except proceed is stretched to the dialog's maximum
   * content width.
   */
  inner class PrivacyDialogDialogLayout : (LayoutFiller) -> Unit {
    override fun invoke(filler: LayoutFiller) {
      val availableWidth = this@AuthLocus.vf.maxDialogContentWidth
      val titlePositioner = filler._internalGetOrPutPositioner(title)
      titlePositioner.width = availableWidth
      filler._internalFinishAt(titlePositioner)
      val marketingPositioner = filler._internalGetOrPutPositioner(marketing)
      marketingPositioner.top += Theme.defaultMargin
      marketingPositioner.width = availableWidth
      filler._internalFinishAt(marketingPositioner)
      val tosPPPositioner = filler._internalGetOrPutPositioner(tosPP)
      tosPPPositioner.top += Theme.smallMargin
      tosPPPositioner.width = availableWidth
      filler._internalFinishAt(tosPPPositioner)
      val proceedPositioner = filler._internalGetOrPutPositioner(proceed)
      proceedPositioner.top += Theme.defaultMargin
      filler._internalFinishAt(proceedPositioner)
    }
  }
    inner class PrivacyDialogProceedStyle : () -> Button.Style {
      override fun invoke(): Button.Style =
        this@AuthLocus.b.kwit

    }
    inner class PrivacyDialogProceedLabel : () -> String {
      override fun invoke(): String =
        this@AuthLocus.s.buttonContinue
    }
    inner class PrivacyDialogTitleText : () -> Text {
      override fun invoke(): Text =
        Text(this@AuthLocus.s.legalConsentHeader, this@AuthLocus.fonts.bold16)
    }
    inner class PrivacyDialogTosPPText : () -> Text {
      /**
       * Link text uses bold16 in green with an underline, and the two callbacks open the terms of
       * use and the privacy policy sections.
       */
      override fun invoke(): Text =
        this@AuthLocus.s.legalConsentGDPR(this@AuthLocus.fonts.bold16, this@AuthLocus.invoke(this@AuthLocus.fonts.bold16, KwitPalette.green).underlined(), { showLegal(LegalSection.TERMS_OF_USE) }, { showLegal(LegalSection.PRIVACY_POLICY) })
    }
    inner class PrivacyDialogMarketingText : () -> Text {
      override fun invoke(): Text =
        Text(this@AuthLocus.s.legalConsentMktgMailing, this@AuthLocus.fonts.bold16)
    }
  }
}

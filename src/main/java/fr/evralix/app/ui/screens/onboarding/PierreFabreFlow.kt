/*
 * Runs an onboarding wizard that asks only for the profile answers the user model still lacks,
 * then saves them and activates the network. Each page's callback opens the next, so the answers
 * build up in nested closures until the last one passes a data object to the finisher. The suspend
 * function waits on that finisher, then returns to the screen it started from. A shared flag in
 * the companion object blocks overlapping runs, and the page count is set before the wizard opens
 * and updated once the try count is known.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.Transitions
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.extensions.Finisher

class PierreFabreFlow(deps: KwitUiDeps) : CommonOnboardingFlow(deps) {
  /**
   * Answers gathered by one run; mainChallenge is null for a first try.
   */
  data class PierreFabreData(
    val reasonToChange: ReasonToChange,
    val startSmokingAge: UserAgeRange,
    val tryCount: UserTryCount,
    val mainChallenge: UserMainChallenge?,
    val firstCigaretteDelay: CigaretteDelay,
    val network: String?,
    val postalCode: Int?,
  )

  /**
   * Completes with null when the user goes back, so nothing is saved.
   */
  private val finisher = Finisher<PierreFabreData?>()
  val postalCodePage = KeyboardWizardOBPage<Int, Unit>(
    wizard,
    getLocalized(R.string.userPostalCodeFormHeader),
    Pair(null, Unit),
    app.validation.postalCode,
    { value, _ -> value.toString() },
  )

  /**
   * Returns early without showing pages when the flag is set or no answer is missing.
   */
  suspend fun showAwaitAndHide(model: AppUserModel, network: String) {
    if (logger.isDebugEnabled) {
      logger.log(LoggingLevel.DEBUG, "[#PF #FLOW] Starting PF flow", null)
    }
    // Prevent multiple concurrent runs
    if (isRunningFlow) {
      if (logger.isDebugEnabled) {
        logger.log(LoggingLevel.DEBUG, "[#PF #FLOW] PF flow already running, aborted", null)
      }
      return
    }
    // The flag lives in the companion object, so this guard covers every instance.
    isRunningFlow = true
    try {
      // Main challenge is left out here and added by setChallengePageVisible; e.g. a model with
      // only reasonToChange and tryCount set gives 3.
      val initialPageCount: Int = listOf(model.reasonToChange, model.startSmokingAge, model.tryCount, model.firstCigaretteDelay, model.postalCode).count { it == null }
      // A challenge page is needed only for a known try count other than the first with no
      // challenge stored.
      val mustShowChallengePage =
        model.tryCount != null && model.tryCount != UserTryCount.firstTime && model.mainChallenge == null
      setChallengePageVisible(initialPageCount, mustShowChallengePage)
      // Nothing to ask, so it activates straight away and skips the wizard.
      if (wizard.pageCount == 0) {
        model.editor.activatePierreFabre(network)
        return
      }
      // Captured before the wizard takes over so the flow can navigate back here at the end.
      val view = display.root.content!!
      wizard.nextButtonText = getLocalized(R.string.buttonContinue)
      wizard.avatar = vf.image { images.pierreFabreLogo }
      wizard.onBack = { finisher.finishWith(null) }

      reasonToChangePage.showIfEmpty(model.reasonToChange, Adapter.identity()) { reasonToChange: ReasonToChange ->
        startSmokingAgePage.showIfEmpty(model.startSmokingAge, Adapter.identity()) { startSmokingAgeGroup: UserAgeRange ->
          tryCountPage.showIfEmpty(model.tryCount, Adapter.identity()) { tryCount: UserTryCount ->
            setChallengePageVisible(initialPageCount, tryCount != UserTryCount.firstTime && model.mainChallenge == null)
            // The count was recomputed just above because the try count may have only now been
            // answered.
            if (tryCount == UserTryCount.firstTime) {
              // First-timers skip the main challenge page
              postalCodePage.showIfEmpty(model.postalCode?.toIntOrNull(), Adapter.simplifyPairTUnit()) { (postalCode, _): Pair<Int, Unit> ->
                firstCigaretteDelayPage.showIfEmpty(model.firstCigaretteDelay, Adapter.identity()) { firstCigaretteDelay: CigaretteDelay ->
                  finisher.finishWith(PierreFabreData(reasonToChange, startSmokingAgeGroup, tryCount, null, firstCigaretteDelay, network, postalCode))
                }
              }
            } else {
              mainChallengePage.showIfEmpty(model.mainChallenge, Adapter.identity()) { mainChallenge: UserMainChallenge ->
                postalCodePage.showIfEmpty(model.postalCode?.toIntOrNull(), Adapter.simplifyPairTUnit()) { (postalCode, _): Pair<Int, Unit> ->
                  firstCigaretteDelayPage.showIfEmpty(model.firstCigaretteDelay, Adapter.identity()) { firstCigaretteDelay: CigaretteDelay ->
                    finisher.finishWith(PierreFabreData(reasonToChange, startSmokingAgeGroup, tryCount, mainChallenge, firstCigaretteDelay, network, postalCode))
                  }
                }
              }
            }
          }
        }
      }

      // Suspends until the last callback or the back handler completes the finisher.
      finisher.awaitFinish()?.let { data ->
        model.editor.setPierreFabreData(data)
        model.editor.activatePierreFabre(network)
      }

      // Runs whether or not data was saved.
      display.navigate(view, Transitions.revealHorizontal)
    } finally {
      // Cleared even on an exception or cancellation so a later call can start.
      isRunningFlow = false
    }
  }

  private fun setChallengePageVisible(initialPageCount: Int, mustShowChallengePage: Boolean) {
    // E.g. 3 missing answers plus a needed challenge page gives 4 pages.
    wizard.pageCount = initialPageCount + (if (mustShowChallengePage) 1 else 0)
  }

  companion object {
    private var isRunningFlow: Boolean = false
  }
}

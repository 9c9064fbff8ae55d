/*
 * Runs a five-page onboarding wizard and hands the answers to the caller as one OBData. Pages are
 * chained through nested callbacks, so each page opens only after the previous one yields its
 * answer.
 */
package fr.evralix.app.ui.loci.onboarding

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.KwitInputWizard
import fr.evralix.applib.Transition
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.datatypes.Money

class Onboarding(deps: KwitUiDeps) : KwitInputWizard.OBPages(deps) {
  val namePage = KwitInputWizard.OBPages.NamePage()
  val quitDatePage = KwitInputWizard.OBPages.QuitDatePage()
  val cigarettesPerDayPage = KwitInputWizard.OBPages.CigarettesPerDayPage()
  val cigarettesPerPackPage = KwitInputWizard.OBPages.CigarettesPerPackPage()
  val packCostPage = KwitInputWizard.OBPages.PackCostPage(true)

  data class OBData(val displayName: String, val cigsPerDay: Int, val cigsPerPack: Int, val packCost: Money, val quitDate: ZonedDateTime)
  suspend fun show(onBack: suspend () -> Unit, then: suspend (OBData) -> Unit) {
    loci.wizard.show(onBack) {
      // The second argument grows by .2 per page, reaching 1f on the fifth page.
      show(namePage, .2f) { name ->
        quitDatePage.question = s.inputQuitDate(name)
        // The quit-date prompt is built from the name entered on the first page, just before this
        // page is shown.
        show(quitDatePage, .4f) { qd ->
          show(cigarettesPerDayPage, .6f) { cpd ->
            show(cigarettesPerPackPage, .8f) { cpp ->
              show(packCostPage, 1f) { money ->
                then(OBData(name, cpd, cpp, money, qd))
              }
            }
          }
        }
      }
    }
  }
  /**
   * Navigates to the wizard's root, not to a particular page, using the caller's transition.
   */
  suspend fun navigateBackHere(transition: Transition) {
    screen.navigate(loci.wizard.root, transition)
  }
}

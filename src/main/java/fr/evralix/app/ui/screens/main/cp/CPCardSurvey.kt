/*
 * Runs a survey wizard in which each page shows a card with an optional context title and a
 * header, above a list of answer values. Two page instances are built lazily and alternated, and
 * each is reconfigured through setup whenever it is handed out again. Picking an answer stores it
 * through the editor for that page's model and advances the wizard. Subclasses supply each page's
 * values and their display strings.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.withThemeBackground
import fr.evralix.app.i18n.contextTitle
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.header
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

abstract class CPCardSurvey<T : Any>(session: UiUserSession, private val pageModels0: List<CPPage.Model<T>>): CPBaseWizard(session, pageModels0) {
   /**
    * Consecutive page indices always map to different instances, since even and odd indices use
    * separate slots.
    */
   private val surveyPages = Array(2) { lazy { SurveyPage() } }

   class CPApprovalDegreeSurvey(session: UiUserSession, pageModels: List<CPPage.Model<ApprovalDegree>>)
      : CPCardSurvey<ApprovalDegree>(session, pageModels) {
      /**
       * The order of ApprovalDegree.values is reversed before listing.
       */
      override fun getPageValues(page: CPPage.Id) = ApprovalDegree.values.reversed()
      override fun getValueString(value: ApprovalDegree) = value.displayName
   }

   protected abstract fun getPageValues(page: CPPage.Id): List<T>
   protected abstract fun getValueString(value: T): String

   /**
    * pageIndex 3 takes slot 1 and is configured with setup(3) before being returned.
    */
   override fun getSubpage(pageIndex: Int): CPBaseScreen = surveyPages[pageIndex%2].value.also { it.setup(pageIndex) }

   private inner class SurveyPage: CPBaseScreen(session, pageModels0.first().id.stepId) {
      // Each page is reused every other page; this property will track the newly set values at each recycle:
      private var pageIndex by Var(1)

      /**
       * Recomputed whenever pageIndex changes.
       */
      private val id by observe { activityId/pageIndex }

      /**
       * pageIndex is 1-based, so pageIndex 1 reads pageModels0[0].
       */
      val pageModel get() = pageModels0[pageIndex - 1]


      private val content = vf.label().multiline(true).text {
         Text(activityId.contextTitle?.plus("\n\n") ?: "", fonts.regular12) +
         Text(id.header, fonts.bold20)
      }

      private val card = vf.cardView(style = { t.card.copy(padding = Margin(PX.pixelsPerDP*25)) }) {
         content.at { fillParent() }
      }

      val list: SelectionList<T> = vf.selectionListOfTexts(
         constant(this@CPCardSurvey.getPageValues(id.pageId)),
         emptySet(),
         { value ->
            editor.setCPPageValue(pageModel, value)
            advance()
         },
         stepTint,
         ::getValueString,
      )

      override val realView: KView = withThemeBackground(vf.layoutView {
         card.at { top = ClearTheme.smallMargin; hmargin = ClearTheme.defaultMargin }
         list.at { top += ClearTheme.smallMargin; width = xmax!! }
      })

      fun setup(pageIndex: Int) {
         this.pageIndex = pageIndex
         // Restores an earlier answer, or clears the selection when nothing was saved.
         list.selected = setOfNotNull(previouslySavedValue(pageModel))
      }
   }
}

/*
 * Provides an abstract wizard page whose view is built lazily from a layout lambda. The default
 * layout pins the next button above the keyboard, places the title and an optional subtitle at the
 * top, then runs the subclass's contentLayout. Each position change is guarded, so a failure is
 * reported through assertionFailed and the layout goes on.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity

abstract class BaseCheckinPage<T>(
   wizard: ProgressWizard, title: String, subtitle: String
) : ProgressWizard.BasePage<T>(wizard) {

   /**
    * Lazy creation waits until first access to read layout, so a subclass's layout and
    * contentLayout are used rather than values not yet set during base construction.
    */
   override val realView by lazy { vf.layoutView(layout) }

   protected abstract val contentLayout: LayoutFiller.()->Unit

   protected val titleView by lazy { vf.label()(HGravity.LEFT).multiline(true)(title).font { fonts.header(wizard.color) } }
   protected val subtitleView by lazy { vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular14Secondary)(subtitle) }

   open val layout: LayoutFiller.()->Unit = {
      // The next button stays above the keyboard and on top of the other views
      val nextButtonPositioner = _internalGetOrPutPositioner(nextButton)
      try {
         nextButtonPositioner.bottom = keyboardTop - ClearTheme.paddingBelowMainButton
         nextButtonPositioner.z = 100f
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(nextButtonPositioner)
      val titlePositioner = _internalGetOrPutPositioner(titleView)
      try {
         titlePositioner.top = 0f
         titlePositioner.left = ClearTheme.stdHMargin
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(titlePositioner)
      if (!subtitle.isEmpty()) {
         val subtitlePositioner = _internalGetOrPutPositioner(subtitleView)
         try {
            subtitlePositioner.top = subtitlePositioner.top + ClearTheme.defaultMargin
            subtitlePositioner.hmargin = ClearTheme.stdHMargin
         } catch (e: Throwable) {
            assertionFailed(e)
         }
         _internalFinishAt(subtitlePositioner)
      }
      ycursor += ClearTheme.smallMargin
      contentLayout()
   }

}

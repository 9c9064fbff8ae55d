/*
 * Shows a two-page presentation in a pager, with page dots underneath. The second page carries a
 * button that completes a `Finisher`. `showModally` pushes the screen with a horizontal cover
 * transition, then suspends until that button is tapped.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class CPFinishedScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
   /**
    * `showModally` awaits this and the button completes it, so the caller resumes only after the
    * tap.
    */
   private val finisher = Finisher<Unit>()
   
   private val button: Button =
      vf.roundedButton(getLocalized(R.string.buttonDiscover), observe { c.secondary }) { finisher.finish() }
   
   /**
    * Only the second page gets the button; the first passes null.
    */
   private val pager = vf.pager(listOf(
      newPage(getLocalized(R.string.cpMaintenancePresentationP1Header), getLocalized(R.string.cpMaintenancePresentationP1Content), images.cpProgress, null),
      newPage(getLocalized(R.string.cpMaintenancePresentationP2Header), getLocalized(R.string.cpMaintenancePresentationP2Content), images.cpGoalCards, button),
   ))
   
   private val dots = pager.createDots { KwitPalette.blue.color }
   
   override val realView = rootLayoutView {
      // Dots are placed first because the pager's bottom edge is computed from `dots.top`.
      dots.at { bottom = ymax !! - ClearTheme.tinyMargin }
      pager.at {
         top = 0f
         width = xmax !!
         bottom = dots.top - ClearTheme.tinyMargin
      }
   }
   
   suspend fun showModally() {
      display.navigate(this, Transitions.coverHorizontal)
      finisher.awaitFinish()
   }
   
   /**
    * Returning a `Lazy` means a page's views are built on first access of its value, not when the
    * page list is created.
    */
   private fun newPage(header: String, content: String, image: Drawing, button: Button?): Lazy<Scrollable> = lazy {
      val headerLabel = vf.label()(HGravity.HCENTER).multiline(true)(header)(ThemeFonts::header)
      val imageView = vf.image(image)
      val contentLabel = vf.label()(HGravity.HCENTER).multiline(true)(content)(ThemeFonts::regular14)
      
      vf.scrollable {
         headerLabel.at {
            top += ClearTheme.smallMargin
            hmargin = ClearTheme.stdHMargin
         }
         imageView.at {}
         contentLabel.at {
            hmargin = ClearTheme.stdHMargin
         }
         if (button != null) button.at {}
         // Shares leftover height evenly before, between and after the views; the null button on
         // the first page is passed as-is.
         distributeExtraWhitespaceEvenly(headerLabel, imageView, contentLabel, button, beforeFirst = true, afterLast = true)
      }
   }
}

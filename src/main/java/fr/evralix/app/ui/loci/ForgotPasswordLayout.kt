/*
 * Lays out the forgot-password form as a layout-filler callback. Widgets stack in call order:
 * email field, underline, button and clickable label; no password field is placed.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import kotlin.math.max

class ForgotPasswordLayout(private val sheet: AuthLocus.AuthSheet) : (LayoutFiller)->Unit {
   override fun invoke(filler: LayoutFiller) { with(sheet) { filler.run {
      val email = _internalGetOrPutPositioner(emailField)
      email.hmargin = Theme.stdHMargin
      _internalFinishAt(email)
      val emailLine = _internalGetOrPutPositioner(emailUnderline)
      emailLine.hmargin = Theme.stdHMargin
      _internalFinishAt(emailLine)
      val button = _internalGetOrPutPositioner(emailButton)
      button.top += Theme.smallMargin
      // The same width rule as the email layout: at least buttonWidth, wider if the content needs
      // it.
      button.width = max(buttonWidth, button.intrinsicWidth!!)
      _internalFinishAt(button)
      val label = _internalGetOrPutPositioner(clickableLabel)
      label.top += Theme.defaultMargin
      _internalFinishAt(label)
   }}}
}

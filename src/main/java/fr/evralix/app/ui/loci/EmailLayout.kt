/*
 * Lays out the auth sheet's email form as a layout-filler callback. Each widget gets a positioner,
 * has its margins adjusted and is then finished. Widgets stack in call order: email field,
 * underline, password field, underline, button, an optional forgot-password link, then the
 * clickable label.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.business.AuthAction
import kotlin.math.max

class EmailLayout(private val sheet: AuthLocus.AuthSheet, private val action: AuthAction) : (LayoutFiller)->Unit {
    override fun invoke(filler: LayoutFiller) { with(sheet) { filler.run {
        val email = _internalGetOrPutPositioner(emailField)
        email.hmargin = Theme.stdHMargin
        _internalFinishAt(email)
        val emailLine = _internalGetOrPutPositioner(emailUnderline)
        emailLine.hmargin = Theme.stdHMargin
        _internalFinishAt(emailLine)
        val password = _internalGetOrPutPositioner(passwordField)
        password.top += Theme.defaultMargin
        password.hmargin = Theme.stdHMargin
        _internalFinishAt(password)
        val passwordLine = _internalGetOrPutPositioner(passwordUnderline)
        passwordLine.hmargin = Theme.stdHMargin
        _internalFinishAt(passwordLine)
        val button = _internalGetOrPutPositioner(emailButton)
        button.top += Theme.defaultMargin
        // The button is at least buttonWidth wide and grows to fit its content; the !! throws if
        // the intrinsic width is null.
        button.width = max(buttonWidth, button.intrinsicWidth!!)
        _internalFinishAt(button)
        // Only sign-in places the forgot-password link.
        if (action == AuthAction.SignIn) {
            val forgot = _internalGetOrPutPositioner(forgotPasswordButton)
            forgot.top += Theme.smallMargin
            _internalFinishAt(forgot)
        }
        val label = _internalGetOrPutPositioner(clickableLabel)
        label.top += Theme.largeMargin
        _internalFinishAt(label)
    }}}
}

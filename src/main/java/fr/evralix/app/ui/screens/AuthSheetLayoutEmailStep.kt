/*
 * Lays out the email step of the auth sheet by passing each view to the filler in call order, with
 * margins and widths taken from the theme. The password field and underline are always placed, and
 * the forgot-password button only for sign-in.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.business.AuthAction

// Positions a view; a failure while setting it up is reported instead of thrown, and the view is still placed.
internal inline fun LayoutFiller.placeAt(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
    val positioner = _internalGetOrPutPositioner(view)
    try {
        positioner.block()
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    _internalFinishAt(positioner)
}

fun AuthScreen.AuthSheet.layoutEmailStep(action: AuthAction, filler: LayoutFiller) {
    filler.placeAt(emailField) {
        hmargin = ClearTheme.stdHMargin
    }
    filler.placeAt(emailUnderline) {
        hmargin = ClearTheme.stdHMargin
    }
    filler.placeAt(passwordField) {
        top += ClearTheme.defaultMargin
        hmargin = ClearTheme.stdHMargin
    }
    filler.placeAt(passwordUnderline) {
        hmargin = ClearTheme.stdHMargin
    }
    filler.placeAt(emailButton) {
        top += ClearTheme.defaultMargin
        // If intrinsicWidth is null, the throw is caught by placeAt and reported, and the view is
        // placed without this width.
        width = maxOf(buttonWidth, intrinsicWidth!!)
    }
    // Other actions skip the forgot-password button entirely.
    if (action == AuthAction.SignIn)
        filler.placeAt(forgotPasswordButton) {
            top += ClearTheme.smallMargin
        }
    filler.placeAt(clickableLabel) {
        top += ClearTheme.largeMargin
    }
}

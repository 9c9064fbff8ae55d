/*
 * Lays out the forgot-password step with only the email field, its underline, the email button and
 * the clickable label, leaving out the password views.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller

fun AuthScreen.AuthSheet.layoutForgotPasswordStep(filler: LayoutFiller) {
    filler.placeAt(emailField) { hmargin = ClearTheme.stdHMargin }
    filler.placeAt(emailUnderline) { hmargin = ClearTheme.stdHMargin }
    filler.placeAt(emailButton) {
        top += ClearTheme.smallMargin
        width = maxOf(buttonWidth, intrinsicWidth!!)
    }
    filler.placeAt(clickableLabel) { top += ClearTheme.defaultMargin }
}

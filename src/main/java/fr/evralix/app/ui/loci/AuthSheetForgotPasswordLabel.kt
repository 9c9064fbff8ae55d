/*
 * Builds a new Text on each call from the locus's buttonForgotPassword string and the sheet's
 * medium14Secondary font.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.Text

private class AuthSheetForgotPasswordLabel(
    private val sheet: AuthLocus.AuthSheet,
    private val locus: AuthLocus
) : () -> Text {

    override fun invoke(): Text = Text(locus.s.buttonForgotPassword, sheet.fonts.medium14Secondary)

}

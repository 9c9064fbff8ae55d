/*
 * Builds a new Text on each call from the locus's commonEmail string and the sheet's
 * light16Secondary font.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.Text

private class AuthSheetEmailFieldText(
    private val sheet: AuthLocus.AuthSheet,
    private val locus: AuthLocus
) : () -> Text {

    override fun invoke(): Text = Text(locus.s.commonEmail, sheet.fonts.light16Secondary)

}

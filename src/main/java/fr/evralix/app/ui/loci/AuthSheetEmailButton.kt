/*
 * Supplies the email button style read from the sheet's t.buttons on each call.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.views.Button

private class AuthSheetEmailButton(private val sheet: AuthLocus.AuthSheet) : () -> Button.Style {

    override fun invoke(): Button.Style = sheet.t.buttons.email

}

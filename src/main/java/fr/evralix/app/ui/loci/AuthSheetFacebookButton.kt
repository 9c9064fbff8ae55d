/*
 * Supplies the facebook button style taken from the sheet's b on each call.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.views.Button

private class AuthSheetFacebookButton(private val sheet: AuthLocus.AuthSheet) : () -> Button.Style {

    override fun invoke(): Button.Style = sheet.b.facebook

}

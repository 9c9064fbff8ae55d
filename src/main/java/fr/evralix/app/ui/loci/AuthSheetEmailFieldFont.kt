/*
 * Returns the sheet's medium16 font on every call.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.Font

private class AuthSheetEmailFieldFont(private val sheet: AuthLocus.AuthSheet) : () -> Font {

    override fun invoke(): Font = sheet.fonts.medium16

}

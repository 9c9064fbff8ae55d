/*
 * Supplies the sheet's medium14Secondary font each time it is invoked.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.Font

private class AuthSheetClickableLabel(private val sheet: AuthLocus.AuthSheet) : () -> Font {

    override fun invoke(): Font = sheet.fonts.medium14Secondary

}

/*
 * Supplies the separator line style read from the sheet's t on each call.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.LineStyle

private class AuthSheetEmailUnderline(private val sheet: AuthLocus.AuthSheet) : () -> LineStyle {

    override fun invoke(): LineStyle = sheet.t.separatorStyle

}

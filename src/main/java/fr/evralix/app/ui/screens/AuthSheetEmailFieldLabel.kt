/*
 * Builds a Text of the localized commonEmail string, set in the screen's light16 font made with
 * c.hintText.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.Text

private class AuthSheetEmailFieldLabel(private val screen: AuthScreen) : () -> Text {
    override fun invoke() = Text(getLocalized(R.string.commonEmail), screen.fonts.light16(screen.c.hintText))
}

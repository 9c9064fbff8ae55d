/*
 * Returns the screen's regular14 font, read again on every call.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.Font

private class AuthSheetClickableLabelFont(private val screen: AuthScreen) : () -> Font {
    override fun invoke() = screen.fonts.regular14
}

/*
 * Returns the screen's regular16 font, read from its fonts on every call.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.Font

private class AuthSheetEmailFieldFont(private val screen: AuthScreen) : () -> Font {
    override fun invoke() = screen.fonts.regular16
}

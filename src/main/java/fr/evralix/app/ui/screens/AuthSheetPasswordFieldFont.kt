/*
 * Supplies the password field font, read again from screen.fonts on every call.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.Font

class AuthSheetPasswordFieldFont(private val screen: AuthScreen) : () -> Font {
    override fun invoke(): Font =
        screen.fonts.regular16
}

/*
 * Gives the auth sheet title the screen's bold16 font applied to KwitPalette.kwitGreen.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.Font
import fr.evralix.model.ui.KwitPalette

class AuthSheetTitleFont(
    private val screen: AuthScreen
) : () -> Font {
    override fun invoke(): Font =
        screen.run { fonts.bold16(KwitPalette.kwitGreen) }
}

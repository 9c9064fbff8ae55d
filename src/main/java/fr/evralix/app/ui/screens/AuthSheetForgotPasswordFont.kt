/*
 * Stateless font selector that picks regular14 from whatever ThemeFonts it is given.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font

private object AuthSheetForgotPasswordFont : (ThemeFonts) -> Font {
    override fun invoke(themeFonts: ThemeFonts) = themeFonts.regular14
}

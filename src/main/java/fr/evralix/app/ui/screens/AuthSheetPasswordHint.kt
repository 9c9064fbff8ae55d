/*
 * Builds the password hint from the localized commonPassword string in the screen's
 * light16Secondary font, rebuilt on each call.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.Text

class AuthSheetPasswordHint(
    private val screen: AuthScreen
) : () -> Text {
    override fun invoke(): Text =
        Text(getLocalized(R.string.commonPassword), screen.fonts.light16Secondary)
}

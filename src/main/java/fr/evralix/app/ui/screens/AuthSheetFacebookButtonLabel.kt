/*
 * Builds the Facebook button text with signButtonLabel from the screen's current action, true, and
 * the localized buttonFacebook string.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.signButtonLabel

private class AuthSheetFacebookButtonLabel(private val screen: AuthScreen) : () -> String{
    override fun invoke() = signButtonLabel(screen.action.get(), true, getLocalized(R.string.buttonFacebook))
}

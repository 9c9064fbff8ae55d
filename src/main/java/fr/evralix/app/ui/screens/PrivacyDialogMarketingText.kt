/*
 * Builds the marketing consent label from the localized legalConsentMktgMailing string in the
 * screen's bold16 font, on each call.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.Text

class PrivacyDialogMarketingText(
    private val screen: AuthScreen
) : () -> Text {
    override fun invoke(): Text =
        Text(getLocalized(R.string.legalConsentMktgMailing), screen.fonts.bold16)
}

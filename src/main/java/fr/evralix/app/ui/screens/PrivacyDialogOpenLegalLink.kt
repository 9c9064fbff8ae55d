/*
 * Maps a tapped link to a legal section; only the two literal brace placeholders match, and any
 * other URL is reported as an assertion failure, not opened.
 */
package fr.evralix.app.ui.screens

import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.assertionFailed

suspend fun AuthScreen.PrivacyDialog.`openLegalLink`(url: String) {
    when (url) {
        "{termsOfServicesEndpoint}" ->
            showLegal(LegalSection.TERMS_OF_USE)

        "{privacyPolicyEndpoint}" ->
            showLegal(LegalSection.PRIVACY_POLICY)

        else ->
            assertionFailed(AssertionError("Unexpected link URL $url"))
    }
}

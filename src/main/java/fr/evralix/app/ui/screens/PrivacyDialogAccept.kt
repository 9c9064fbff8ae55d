/*
 * Dismisses the dialog, marks GDPR consent given and copies the marketing checkbox state to the
 * screen.
 */
package fr.evralix.app.ui.screens

suspend fun AuthScreen.PrivacyDialog.accept(screen: AuthScreen) {
    dialog.dismiss()
    screen.gdprAccepted = true
    screen.marketingAccepted = marketing.isChecked
}

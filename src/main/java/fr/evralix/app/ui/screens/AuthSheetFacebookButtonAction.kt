/*
 * Runs the screen's authenticate with a new AuthSheetFacebookLogin as the login step.
 */
package fr.evralix.app.ui.screens

private class AuthSheetFacebookButtonAction(private val screen: AuthScreen) : suspend () -> Unit {
    override suspend fun invoke() {
        screen.authenticate(AuthSheetFacebookLogin(screen))
    }
}

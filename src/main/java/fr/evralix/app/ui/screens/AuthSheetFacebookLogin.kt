/*
 * Logs in through the screen's firAuth with its facebookAuth service and returns the resulting
 * FirProfile; authenticate runs it.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.facades.FirProfile

class AuthSheetFacebookLogin(private val screen: AuthScreen) : suspend () -> FirProfile {
    override suspend fun invoke(): FirProfile{
        return screen.services.firAuth.loginWithFacebook(screen.services.facebookAuth)
    }
}

package fr.evralix.app.ui.screens

import fr.evralix.applib.facades.FirProfile
import fr.evralix.stdlib.business.AuthAction

/**
 * Captures action, email and password when built; action picks login or signup.
 */
private class AuthSheetEmailLogin(private val screen: AuthScreen, private val action: AuthAction, private val email: String, private val password: String) : suspend () -> FirProfile {
    override suspend fun invoke() = screen.services.firAuth.loginOrSignupWithEmail(action, email, password)
}

/** The email login or signup that authenticate runs, with the values given here. */
fun submitEmailAuthAction(screen: AuthScreen, action: AuthAction, email: String, password: String): suspend () -> FirProfile =
    AuthSheetEmailLogin(screen, action, email, password)

/*
 * Gets a Google sign-in profile from the Firebase auth facade, passing the Google auth service and
 * the current action.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.facades.FirProfile

suspend fun AuthScreen.googleLogin(): FirProfile =
    services.firAuth.loginWithGoogle(services.googleAuth, action.get())

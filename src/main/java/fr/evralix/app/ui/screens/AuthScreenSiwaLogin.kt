/*
 * Gets a sign-in profile through Apple from the Firebase auth facade, using the display and the
 * current action.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.facades.FirProfile

suspend fun AuthScreen.siwaLogin(): FirProfile =
    services.firAuth.signInWithApple(display, action.get())

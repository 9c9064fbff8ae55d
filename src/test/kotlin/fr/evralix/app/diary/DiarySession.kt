package fr.evralix.app.diary

import fr.evralix.android.launchApp
import fr.evralix.android.onMain
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp

/** Starts the app, signs up a user by e-mail as the sign-up screen does, and builds the user's session. */
fun signedUpSession(): AppUserModel {
    launchApp()
    return onMain {
        val app = KwitApp.asyncInstance.await()
        AppUserSessionBuilder.build(app.firAuth.signupWithEmail("sam@example.com", "secret123"), app)
    }
}

/** The session the next start builds for the same user, from what the Realtime Database replacement holds. */
fun AppUserModel.freshSession(): AppUserModel = onMain { AppUserSessionBuilder.build(profile, app) }

package fr.evralix.app.paywall

import fr.evralix.android.launchApp
import fr.evralix.android.onMain
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import kotlinx.coroutines.delay

/** Starts the app, signs up a user by e-mail as the sign-up screen does, and opens the user's session. */
fun signedUpUiSession(): UiUserSession {
    launchApp()
    return onMain { openSession(KwitApp.asyncInstance.await()) }
}

/** Signs up a user by e-mail and opens the session as [UiUserSession.getOrCreate] does. */
suspend fun openSession(app: KwitApp): UiUserSession {
    val model = AppUserSessionBuilder.build(app.firAuth.signupWithEmail("sam@example.com", "secret123"), app)
    while (KwitUiDeps.instance == null) delay(16) // the activity's loadData sets it
    return UiUserSession(KwitUiDeps.instance!!, model).also { UiUserSession.current = it }
}

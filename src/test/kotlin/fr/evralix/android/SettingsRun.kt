package fr.evralix.android

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The session of a user signed in at an earlier launch, once the main screen is shown (see [launchAppSignedIn]). */
fun signedInSession(): UiUserSession {
    runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
    return UiUserSession.current!!
}

/**
 * Runs [block] as [onMain] does, the looper's clock going [seconds] ahead at once: the app's waits on RevenueCat
 * (the 3 s of a logout) end by their timeout before the offline SDK answers, whatever the machine's speed.
 */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T> onMainPastWaits(seconds: Long = 4, block: suspend CoroutineScope.() -> T): T {
    val result = GlobalScope.async(Dispatchers.Main, block = block)
    ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
    runUntil { result.isCompleted }
    return result.getCompleted()
}

package fr.evralix.android

import android.Manifest
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Launches the app as [launchApp] does, but from an intent sent from outside (a link, a notification tap). */
fun launchWith(intent: Intent): KwitActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(KwitActivity::class.java, intent).setup().get()
}

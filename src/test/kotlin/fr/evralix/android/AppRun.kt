package fr.evralix.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.Manifest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Launches the app as the launcher does: the application of the manifest, then [KwitActivity]. Android grants the
 * manifest's normal permissions at install; Robolectric leaves that to the test.
 */
fun launchApp(): KwitActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
    // Frames come at each vsync of the looper's clock, as on a device, and not at once when asked for.
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get()
}

/** Runs the main looper, the clock going on, until [done] holds. */
fun runUntil(timeoutMs: Long = 90_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}

/** The texts the screen shows: those of the Compose trees and of the text views. */
fun Activity.shownTexts(): List<String> = window.decorView.texts()

private fun View.texts(): List<String> = when {
    this is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.texts()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

/** Saves what [activity] shows as target/<name>.png and prints its path. */
fun saveScreen(activity: Activity, name: String) {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/$name.png").absoluteFile
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("First screen: $file")
}

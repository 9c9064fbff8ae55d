package fr.evralix.app.diary

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import fr.evralix.android.KwitActivity
import fr.evralix.android.launchApp
import fr.evralix.android.runUntil
import fr.evralix.app.dashboard.tapView
import fr.evralix.android.onMain
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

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

/** Taps the tab bar's "+" (an image, no text) once the screen takes input. */
fun KwitActivity.openPlus(main: MainScreen) {
    runUntil { Display.instance!!.userInputAllowed }
    (MainScreen::class.java.getDeclaredField("buttonPlus").apply { isAccessible = true }.get(main) as KView).handleOnClick()
    repeat(60) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

/** Touches the intensity bar shown last at [ratio] of its width, as a finger does (down, then up). */
fun Activity.touchSeekBar(ratio: Float) {
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    runUntil { Display.instance!!.userInputAllowed }
    val bar = window.decorView.all().last { it.isShown && (it.kViewOrNull as? DrawingView)?.drawing?.get()?.javaClass?.name?.endsWith("SeekBarDrawing") == true }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        MotionEvent.obtain(0, 0, action, bar.width * ratio, bar.height / 2f, 0).let { bar.dispatchTouchEvent(it); it.recycle() }
    repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

/** Taps the app's drawn button labelled [text] (its label is drawn, not a text view) once it shows and the screen takes input. */
fun KwitActivity.pressButton(text: String) {
    runUntil { Display.instance!!.userInputAllowed && runCatching { tapView(text) }.isSuccess }
    repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

package fr.evralix.app.diary

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.evralix.android.R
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
import fr.evralix.applib.views.Label
import org.robolectric.shadows.ShadowDialog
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

private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The shown labels of the app (text views or drawn) showing [text], topmost first. */
private fun Activity.labelsShowing(text: String): List<View> = window.decorView.all().filter { v ->
    val drawing = (v.kViewOrNull as? DrawingView)?.drawing?.get()
    v.isShown && ((v as? TextView)?.text?.toString() == text ||
        (drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? Label)?.text?.get()?.toString() == text)
}.sortedBy { IntArray(2).apply(it::getLocationOnScreen)[1] }

/** The top on screen of the topmost label showing [text], once shown. */
fun Activity.topOf(text: String): Int {
    runUntil { labelsShowing(text).isNotEmpty() }
    return IntArray(2).apply(labelsShowing(text).first()::getLocationOnScreen)[1]
}

/** Taps the topmost of the blocks showing the label [text] (as the diary's entries of one kind), once the screen takes input. */
fun Activity.tapTop(text: String) {
    runUntil { Display.instance!!.userInputAllowed && labelsShowing(text).isNotEmpty() }
    generateSequence(labelsShowing(text).first()) { it.parent as? View }.firstNotNullOf { it.kViewOrNull?.takeIf { k -> k.onClickCallbacks.isNotEmpty() } }.handleOnClick()
    repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

/** Confirms the deletion sheet shown, with its "Delete", as a finger does. */
fun Activity.confirmDeletion() {
    val delete = getString(R.string.buttonDelete)
    fun item() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { it.window!!.decorView.all() }.lastOrNull { it is TextView && it.isShown && it.text.toString() == delete }
    runUntil { item() != null }
    (item()!!.parent as View).performClick()
    repeat(60) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

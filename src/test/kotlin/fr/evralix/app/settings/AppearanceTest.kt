/*
 * Opens Settings and then the Appearance page, finds the dark blue theme's thumbnail by its
 * drawing's name, and taps it. It then checks that the app's theme becomes dark blue, that local
 * state holds the chosen pair and that the default shared preferences store it.
 */
package fr.evralix.app.settings

import android.content.Context
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.drawing.SimpleDrawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 37: in Settings → Appearance, the dark blue theme tapped is stored and becomes the app's theme. */
@RunWith(RobolectricTestRunner::class)
class AppearanceTest {
    @Test
    fun theDarkBlueThemeTappedIsStoredAndApplied() {
        val (activity, session) = openSettings()
        // Starting from the clear theme means that a switch to darkBlue can only come from the
        // tap.
        assertEquals(ThemeId.clear, KwitAppMinimal.instance.themeId)
        activity.tap(activity.getString(R.string.settingsAppearance))
        activity.textView(activity.getString(R.string.themePickerInstructions))

        // Thumbnails are matched by their SimpleDrawing name, which is this prefix followed by the
        // ThemePair's string form.
        val darkBlue = "ThemeThumbnail${ThemePair(ThemeId.darkBlue, null)}"
        runUntil { activity.window.decorView.thumbnail(darkBlue) != null }
        tap(activity.window.decorView.thumbnail(darkBlue)!!)

        runUntil { KwitAppMinimal.instance.themeId == ThemeId.darkBlue }
        assertEquals(ThemePair(ThemeId.darkBlue, null), session.app.localState.chosenThemePair)
        // The default preferences file is named after the package plus "_preferences", and the
        // theme is stored there under "theme" by its enum name.
        val prefs = activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE)
        assertEquals("darkBlue", prefs.getString("theme", null))
    }

    /**
     * Depth-first search: a view whose kView is a DrawingView with the matching drawing is
     * returned first, otherwise its children are searched in order, and null comes back when
     * nothing matches.
     */
    private fun View.thumbnail(name: String): DrawingView? =
        (kViewOrNull as? DrawingView)?.takeIf { (it.drawing.get() as? SimpleDrawing)?.name == name }
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).thumbnail(name) } }
}

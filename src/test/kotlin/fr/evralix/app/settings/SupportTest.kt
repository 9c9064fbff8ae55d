/*
 * Drives the support entries of Settings on a Robolectric activity. Contact support must start a
 * chooser that wraps a SENDTO mail intent, and that mail carries the session's user id in its
 * body. The tracking-data export is then called directly, and its shared file URIs are read back
 * through the activity's content resolver. Last, the FAQ tap is checked by the address loaded into
 * the one web view found by webViews.
 */
package fr.evralix.app.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.ui.screens.main.settings.TrackingDataExport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 40: Settings → Contact support opens a mail editor to support with the user's tracking id; the tracking-data
 * export's mail carries its files; FAQ opens the FAQ page.
 */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @Test
    fun contactSupportWritesToSupportAndFaqOpensTheFaqPage() {
        val (activity, session) = openSettings()
        activity.tap(activity.getString(R.string.settingsContactSupport))
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the mail intent as its EXTRA_INTENT, which is where the mail's
        // action, recipient, subject and body are read from.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("hello@company.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("ExampleApp - "))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!, "Tracking id ${session.model.userId}" in mail.getStringExtra(Intent.EXTRA_TEXT)!!)

        // The tracking-data export (no screen of this version calls it) sends its XLSX and CSV through the app's file provider.
        TrackingDataExport(session).shareTrackingData()
        // The export also starts a chooser, and its wrapped intent holds the file URIs under
        // EXTRA_STREAM.
        val export = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val files = export.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf("donnees_medicales.xlsx", "donnees_medicale.csv"), files.map { it.lastPathSegment })
        // The second URI is the CSV, and its content starts with the export's header row.
        assertTrue(activity.contentResolver.openInputStream(files[1])!!.reader().readText().startsWith("Date,Type,"))

        activity.tap(activity.getString(R.string.settingsFAQ))
        runUntil { activity.window.decorView.webViews().any { shadowOf(it).lastLoadedUrl != null } }
        // single() requires exactly one web view in the tree. The English FAQ page is the one
        // expected for this session's language.
        assertEquals("https://info.app.example/en/faq", shadowOf(activity.window.decorView.webViews().single()).lastLoadedUrl)
    }

    /**
     * Unlike textViews in SettingsRun, this walk does not skip hidden views.
     */
    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }
}

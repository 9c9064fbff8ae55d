package fr.evralix.app.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import fr.evralix.android.R
import fr.evralix.android.runUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 40: Settings → Contact support opens a mail editor to support with the user's tracking id; FAQ opens the FAQ page. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @Test
    fun contactSupportWritesToSupportAndFaqOpensTheFaqPage() {
        val (activity, session) = openSettings()
        activity.tap(activity.getString(R.string.settingsContactSupport))
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("hello@company.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("ExampleApp - "))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!, "Tracking id ${session.model.userId}" in mail.getStringExtra(Intent.EXTRA_TEXT)!!)

        activity.tap(activity.getString(R.string.settingsFAQ))
        runUntil { activity.window.decorView.webViews().any { shadowOf(it).lastLoadedUrl != null } }
        assertEquals("https://info.app.example/en/faq", shadowOf(activity.window.decorView.webViews().single()).lastLoadedUrl)
    }

    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }
}

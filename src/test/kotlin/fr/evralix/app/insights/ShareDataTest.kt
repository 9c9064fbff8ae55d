package fr.evralix.app.insights

import android.content.Intent
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.screens.main.settings.ShareMyData
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 20: Settings' "share my data" shows the presentation; continuing calls `prepareHcpDashboard`, whose stand-in records
 * the request for the user and gives its link: the share sheet opens with the link, and the app returns to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ShareDataTest {
    @Test
    fun continuingRecordsTheRequestAndSharesItsLink() {
        val (activity, main) = launchToMainScreen()
        onMain { main.moveToSettings() }
        main.display.launchMain { ShareMyData(main.session) }
        activity.waitForTexts(activity.getString(R.string.shareDataViewHeader), activity.getString(R.string.shareDataViewText))

        // Its button (drawn, so found by no text) runs the page's onClick.
        val page = main.display.root.content as BasicPresentationScreen
        main.display.launchMain { page.onClick.get()() }
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val key = (FirebaseDatabase.getInstance().reference.child("hcpDashboards/${main.session.model.userId}").get().result.value as Map<*, *>).keys.single()
        assertTrue(text, "${System.getProperty("hcp.dashboard.url")}/$key" in text)
        runUntil { main.display.root.content is MainScreen }
    }
}

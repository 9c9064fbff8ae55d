package fr.evralix.app.insights

import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.i18n.internalError
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.screens.main.settings.ShareMyData
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 20: Settings' "share my data" shows the presentation; continuing calls `prepareHcpDashboard`, which the
 * Functions replacement cannot reach (a partner web service): the app shows its error and returns to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ShareDataTest {
    @Test
    fun sharingWithTheHealthProfessionalServiceUnreachableShowsTheErrorAndReturns() {
        val (activity, main) = launchToMainScreen()
        onMain { main.moveToSettings() }
        main.display.launchMain { ShareMyData(main.session) }
        activity.waitForTexts(activity.getString(R.string.shareDataViewHeader), activity.getString(R.string.shareDataViewText))

        // Its button (drawn, so found by no text) runs the page's onClick.
        val page = main.display.root.content as BasicPresentationScreen
        main.display.launchMain { page.onClick.get()() }
        activity.waitForTexts(internalError())
        runUntil { main.display.root.content is MainScreen }
    }
}

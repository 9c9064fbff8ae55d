package fr.evralix.app.dashboard

import android.net.Uri
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.ui.KwitDeepLinkHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: the link `dashboard/money` opens the money detail, with the forecast of the money saved. */
@RunWith(RobolectricTestRunner::class)
class StatisticDetailTest {
    @Test
    fun theMoneyLinkShowsTheSavingsForecast() {
        val (activity, _) = launchToMainScreen(daysSinceQuit = 10)
        val action = KwitDeepLinkHandler.processDeepLink(Uri.parse("kwit://dashboard/money"))!!
        activity.onOutsideAction.last().invoke(action)
        // 10 days at 20 cigarettes a day, 10 € a pack of 20: 100 € saved, 10 € a day, 70 a week, 300 a month, 3,650 a year.
        val forecast = activity.getString(R.string.dashboardProgressDetailViewForecastHeader)
        runUntil { forecast in activity.shownTexts() }
        val texts = activity.shownTexts()
        assertTrue(texts.toString(), texts.any { it.startsWith("€100.0") })
        assertEquals(texts.toString(), listOf("€10.00", "€70.00", "€300.00", "€3,650.00"),
            texts.dropWhile { it != forecast }.drop(1).take(4).map { it.substringBefore(" /") })
    }
}

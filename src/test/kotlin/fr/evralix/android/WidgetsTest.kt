package fr.evralix.android

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import fr.evralix.android.providers.DailyAffirmationWidgetProvider
import fr.evralix.android.providers.KwitterAppWidgetProvider
import fr.evralix.android.providers.StatsAppWidgetProvider
import fr.evralix.app.insights.launchToMainScreenWith
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.days
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 46: the three home-screen widgets, once on the home screen, show what the app gives them as the session does:
 * the time since the quit date, and the messages of a user not premium or not signed in; for a premium user, the
 * statistics with the life regained.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    @Test
    fun widgetsShowTheValuesTheAppGivesThem() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val kwitter = widgets.createWidget(KwitterAppWidgetProvider::class.java, R.layout.appwidget_kwitter_layout)
        val stats = widgets.createWidget(StatsAppWidgetProvider::class.java, R.layout.appwidget_stats_layout)
        val affirmation = widgets.createWidget(DailyAffirmationWidgetProvider::class.java, R.layout.appwidget_daily_affirmation_vertical)
        fun text(widget: Int, id: Int) = widgets.getViewFor(widget)!!.findViewById<TextView>(id)!!.text.toString()

        val minimal = KwitAppMinimal.instance
        // Robolectric's AppWidgetManager applies no partial update: each provider sends its full views, as after a restart.
        listOf(minimal.kwitterWidget, minimal.statsWidget, minimal.dailyAffirmationWidget).forEach { it.native.alreadyUpdated = false }
        minimal.kwitterWidget.value = Instant(Instant.nowEpoch() - ((2 * 24 + 3) * 60 + 5) * 60_000L - 20_000L)
        minimal.statsWidget.value = StatsWidget.Data(isConnected = true, isPremium = false, CurrencyCode.EUR, emptyMap())
        minimal.dailyAffirmationWidget.value = DailyAffirmationWidget.Data(null, isAuth = false, isLangHandled = null)
        runUntil { text(kwitter, R.id.days) == "02" }
        assertEquals(listOf("02", "03", "05"), listOf(R.id.days, R.id.hours, R.id.minutes).map { text(kwitter, it) })
        assertEquals(app.getString(R.string.widgetBecomePremium), text(stats, R.id.textinfo))
        assertEquals(View.GONE, widgets.getViewFor(stats)!!.findViewById<View>(R.id.content)!!.visibility)
        assertEquals(app.getString(R.string.widgetAuthenticate), text(affirmation, R.id.textinfo))
        // A second kwitter widget, added once the first has its views, gets them too.
        val secondKwitter = widgets.createWidget(KwitterAppWidgetProvider::class.java, R.layout.appwidget_kwitter_layout)
        assertEquals("02", text(secondKwitter, R.id.days))

        // A premium user's session (an activation code's end date) gives the stats widget its curves: life regained shows.
        launchToMainScreenWith { it.editor.premiumChangedDueToActivationCode(Instant.now() + 30.days) }
        runUntil { minimal.statsWidget.value?.isPremium == true }
        minimal.statsWidget.native.alreadyUpdated = false
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, StatsAppWidgetProvider::class.java))
        runUntil { widgets.getViewFor(stats)!!.findViewById<View>(R.id.content)!!.visibility == View.VISIBLE }
        assertNotEquals("0", text(stats, R.id.life).substringBefore(' '))
    }
}

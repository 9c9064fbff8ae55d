/*
 * Shows the time elapsed since a start instant, as days, hours and minutes. getErrorMessage always
 * returns null, so any non-null instant goes straight to the content, while null data still gets
 * the base's sign-in message. After each draw a refresh is set one minute after the end time,
 * which matches the minute resolution of the display.
 */
package fr.evralix.android.providers

import android.content.Context
import android.widget.RemoteViews
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.widgets.KwitterWidget
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.minutes

class KwitterAppWidgetProvider : KwitAppWidgetProvider<Instant>(
        R.layout.appwidget_kwitter_layout, requestCode = 9003
) {
    override fun getWidget(context: Context): KwitterWidget = am.kwitterWidget
    override fun getErrorMessage(data: Instant): String? = null
    /**
     * Sets the title and the fallback sign-in text, then hands over to the base, which draws
     * either the content or that message.
     */
    override fun createViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: Instant?) {
        views.setTextViewText(R.id.title, DashboardStatisticType.time.header)
        views.setTextViewText(R.id.textinfo, getLocalized(R.string.widgetAuthenticate))
        super.createViews(context, views, appWidgetIds, data)
    }

    override fun updateContentViews(context: Context, views: RemoteViews, data: Instant) {
        val start = data.toZonedDateTime()
        val end = ZonedDateTime.now()

        // Display date difference
        listOf(
                Triple(TimeUnit.DAY, R.id.days, R.id.title_days),
                Triple(TimeUnit.HOUR, R.id.hours, R.id.title_hours),
                Triple(TimeUnit.MINUTE, R.id.minutes, R.id.title_minutes)
        ).let { units ->
            val timeDiff = (start..end).getPeriod(units.map { it.first })
            // The period is asked for in exactly these three units, and each part is read back by
            // its unit. Numbers are padded to two digits: 5 hours becomes "05", while 123 days
            // stays "123".
            units.forEach { (unit, dayNumberResId, dayLegendResId) ->
                val num = timeDiff[unit]
                views.setTextViewText(dayNumberResId, num.toString().padStart(2, '0'))
                views.setTextViewText(dayLegendResId, Duration(num, unit).unitString)
            }
        }

        // Schedule next refresh
        scheduleRefresh(context, (end + 1.minutes).instant)
    }
}

/*
 * Shows cumulative cigarettes, money and life figures to connected premium users. Each figure is a
 * piecewise linear function of time taken from data.evolutions. It is read at a single shared
 * instant, and a refresh is scheduled for the moment it next grows by one display unit. The money
 * and life figures set their unit at half size through makeSpannableText.
 */
package fr.evralix.android.providers

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.RemoteViews
import androidx.annotation.IdRes
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.screens.main.dashboard.CaracTexts
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.datatypes.currency
import fr.evralix.stdlib.structures.PiecewiseLinearFunction

class StatsAppWidgetProvider : KwitAppWidgetProvider<StatsWidget.Data>(
        R.layout.appwidget_stats_layout, requestCode = 9004
) {
    override fun getWidget(context: Context): StatsWidget = am.statsWidget
    override fun createViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: StatsWidget.Data?) {
        super.createViews(context, views, appWidgetIds, data)
        updateViews(context, views, appWidgetIds, data  )
    }

    /**
     * The sign-in check comes before the premium check, so a signed-out non-premium user sees the
     * sign-in message.
     */
    override fun getErrorMessage(data: StatsWidget.Data) = when {
        !data.isConnected -> getLocalized(R.string.widgetAuthenticate)
        !data.isPremium -> getLocalized(R.string.widgetBecomePremium)
        else -> null
    }

    override fun updateContentViews(context: Context, views: RemoteViews, data: StatsWidget.Data) {
        views.setTextViewText(R.id.title, getLocalized(R.string.screenStatistics))
        views.setTextViewText(R.id.title_cigarettes, DashboardStatisticType.cigarette.headerShort)
        views.setTextViewText(R.id.title_money, DashboardStatisticType.money.headerShort)
        views.setTextViewText(R.id.title_life, DashboardStatisticType.life.headerShort)

        // Clears any earlier message text; the base already hides this view whenever content is
        // shown.
        views.setTextViewText(R.id.textinfo, "")
        // All three figures use this one instant, so their values and next refresh times agree
        // with each other.
        val now = Instant.now()

        // Shows the current value and schedules a refresh for when it next changes by one unit.
        fun handleOneType(type: DashboardStatisticType, @IdRes idRes: Int, unitSize: Double, format: (Long) -> CharSequence) {
            // A type with no evolution falls back to the ZERO function.
            val evolution = data.evolutions[type] ?: PiecewiseLinearFunction.ZERO
            // toLong truncates, so 12.7 cigarettes shows as 12.
            val current = evolution[now].toLong()
            views.setTextViewText(idRes, format(current))

            // Asks for the first x from now's epoch milliseconds where the function reaches
            // current + unitSize: with current 12 and unitSize 1.0, the time 13 is reached. A
            // non-finite answer schedules no refresh.
            val nextChange = evolution.getFirstXFor(current + unitSize, now.epochMs.toDouble()).takeIf { it.isFinite() }?.let { Instant(it.toLong()) }
            if (nextChange != null) {
                // Checked first so that the message string is not built when debug logging is off.
                if (logger.isDebugEnabled) {
                    logger.log(LoggingLevel.DEBUG, "[#WIDGET #STATS] Next change for $type will happen at ${nextChange.debugString}", null)
                }
                scheduleRefresh(context, nextChange)
            }
        }

        handleOneType(DashboardStatisticType.cigarette, R.id.cigarettes, 1.0) { it.formatted() }
        handleOneType(DashboardStatisticType.money, R.id.money, 1.0) { money -> makeSpannableText(money.formatted(), data.currencyCode.currency.formatted()) }
        // Life is counted in milliseconds, so a unitSize of 1000.0 refreshes once per gained
        // second: 5000 ms waits for 6000.
        handleOneType(DashboardStatisticType.life, R.id.life, 1000.0) {
            CaracTexts.bestTimeUnit(it.ms).let { duration -> makeSpannableText(duration.count.formatted(), duration.unitString) }
        }
    }

    /**
     * Keeps the value at full size and shrinks the space and the unit to half: for "12 days", the
     * span covers indexes 2 to 7.
     */
    private fun makeSpannableText(value: String, unit: String): SpannableString {
        val text = SpannableString("$value $unit")
        text.setSpan(RelativeSizeSpan(0.5f), value.length, value.length + 1 + unit.length, 0)
        return text
    }
}

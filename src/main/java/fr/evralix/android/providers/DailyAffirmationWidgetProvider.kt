/*
 * Builds the daily affirmation widget on the shared provider base, which calls getErrorMessage
 * first and calls updateContentViews only when that returns null. The widget data supplies only
 * the sign-in, language and premium checks plus the premium end date. The picture, colour and text
 * all come from today's affirmation. After drawing, a refresh is set just past premium expiry so
 * that the next update shows the premium prompt.
 */
package fr.evralix.android.providers

import android.content.Context
import android.widget.RemoteViews
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitImageResources
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.applib.Widget
import fr.evralix.applib.android.isInNightMode
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.datatypes.Color

class DailyAffirmationWidgetProvider : KwitAppWidgetProvider<DailyAffirmationWidget.Data>(
        R.layout.appwidget_daily_affirmation_vertical, requestCode = 9002
) {
    override fun getWidget(context: Context): Widget<DailyAffirmationWidget.Data> = am.dailyAffirmationWidget
    /**
     * Checks run in order, so a signed-out user gets the sign-in message even when language or
     * premium would also fail. isLangHandled is compared with false, so a null value passes. A
     * null or already past premium end date gives the premium prompt.
     */
    override fun getErrorMessage(data: DailyAffirmationWidget.Data): String? {
        val premiumEndDate = data.premiumEndDate
        return when {
            !data.isAuth -> getLocalized(R.string.widgetAuthenticate)
            data.isLangHandled == false -> getLocalized(R.string.widgetDailyAffirmationUnavailable)
            premiumEndDate == null || premiumEndDate < Instant.nowEpoch() -> getLocalized(R.string.widgetBecomePremium)
            else -> null
        }
    }

    override fun updateContentViews(context: Context, views: RemoteViews, data: DailyAffirmationWidget.Data) {
        // The affirmation is picked by today's date alone and does not depend on the data.
        val affirmation = DailyAffirmation[LocalDate.today()]
        views.setImageViewResource(R.id.affirmation_image, KwitImageResources.getDailyAffirmationResourceId(context, affirmation))
        views.setInt(R.id.affirmation_image, "setBackgroundColor", affirmation.color.colors.secondary.argb)

        views.setTextViewText(R.id.affirmation_text, affirmation.text)
        // Only an explicit false selects light styling; an unknown (null) night mode is treated as
        // night.
        val isNightMode = context.isInNightMode != false
        views.setTextColor(R.id.affirmation_text, (if (isNightMode) Color.white else KwitPalette.dark).argb)

        if (isNightMode) views.setInt(R.id.content, "setBackgroundResource", R.drawable.dark_blue_gradient)
        else views.setInt(R.id.content, "setBackgroundColor", Color.white.argb)

        // Instant takes epoch milliseconds, so this refreshes one second after premium ends, when
        // the check above fails.
        data.premiumEndDate?.let { expirationDate -> scheduleRefresh(context, Instant(expirationDate + 1000L)) }
    }
}

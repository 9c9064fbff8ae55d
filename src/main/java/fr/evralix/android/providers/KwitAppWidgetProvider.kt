/*
 * Shared base for the app's widget providers: on each update it shows either the subclass content
 * or a text message, and it makes the whole widget open the main activity. Subclasses supply the
 * widget source, the error check and the content drawing. Because updateViews is final, that check
 * always runs before any content is drawn. Strings come from AndroidKwitStrings, and the locale
 * comes from the lazily fetched app instance.
 */
package fr.evralix.android.providers

import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.LayoutRes
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.AndroidKwitStrings
import fr.evralix.app.i18n.KwitStringsShortcuts
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.android.BaseAppWidgetProvider
import fr.evralix.applib.android.createOpenActivityPendingIntent
import fr.evralix.stdlib.Locale

abstract class KwitAppWidgetProvider<T : Any>(
        @LayoutRes
        layoutId: Int,
        val requestCode: Int,
) : BaseAppWidgetProvider<T>(layoutId), KwitStringsShortcuts {
    /**
     * KwitAppMinimal.instance must be set before a provider first uses it (Robolectric creates the
     * manifest's receivers before the application's onCreate), or that use throws.
     */
    protected val am by lazy { KwitAppMinimal.instance!! }
    /**
     * A getter, so the locale is read from the app instance on every access rather than once.
     */
    override val locale: Locale get() = am.locale
    override val s: KwitStrings = AndroidKwitStrings()

    override fun createViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: T?) {
        updateViews(context, views, appWidgetIds, data)
    }

    final override fun updateViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: T?) {
        // Null data is treated as signed out, so subclasses' getErrorMessage only ever receives
        // non-null data.
        val errorMessage = if (data == null) getLocalized(R.string.widgetAuthenticate) else getErrorMessage(data)
        val available = errorMessage == null // No error
        // Content and message are shown in turn, never both: e.g. a null message shows content and
        // hides textinfo.
        views.setViewVisible(R.id.content, available)
        views.setViewVisible(R.id.textinfo, !available)

        // The click target is rebuilt on every update from the widget's current clickParams.
        val intent = context.createOpenActivityPendingIntent("fr.evralix.android.KwitActivity", requestCode, getWidget(context).clickParams)
        views.setOnClickPendingIntent(R.id.widget, intent)

        // errorMessage is null only when data was non-null, so the assertion below holds on this
        // path.
        if (errorMessage != null) views.setTextViewText(R.id.textinfo, errorMessage)
        else updateContentViews(context, views, data!!)
    }

    protected abstract fun getErrorMessage(data: T): String?
    protected abstract fun updateContentViews(context: Context, views: RemoteViews, data: T)
}

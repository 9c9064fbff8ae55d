/*
 * Base app-widget provider that renders a Widget's current value into RemoteViews and keeps its
 * installed flag in step with lifecycle callbacks. onUpdate picks a full layout through
 * createViews and updateAppWidget, or a patch through updateViews and partiallyUpdateAppWidget,
 * using the facade's alreadyUpdated flag together with the process-wide set of laid-out ids.
 * onReceive funnels every broadcast into onUpdate for all of this provider's ids. scheduleRefresh
 * sets an alarm that sends ACTION_APPWIDGET_UPDATE back to this class. Failures are reported
 * through assertionFailed and not rethrown.
 */
package fr.evralix.applib.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.AlarmManagerCompat
import fr.evralix.applib.Widget
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger

// Ids of widget instances that have received a full layout in this process.
private val fullyUpdatedWidgetIds = mutableSetOf<Int>()

/**
 * layoutId is the layout resource used for a fresh RemoteViews on every update.
 */
abstract class BaseAppWidgetProvider<T>(private val layoutId: Int) : AppWidgetProvider() {
    protected abstract fun getWidget(context: Context): Widget<T>
    protected fun native(context: Context): WidgetFacade = getWidget(context).native

    // createViews must fill the whole layout; updateViews sets only what changes, since its result
    // is merged onto views already shown.
    protected abstract fun createViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: T?)
    protected abstract fun updateViews(context: Context, views: RemoteViews, appWidgetIds: IntArray, data: T?)

    protected fun RemoteViews.setViewVisible(viewId: Int, visible: Boolean) {
        setViewVisibility(viewId, if (visible) android.view.View.VISIBLE else android.view.View.GONE)
    }

    override fun onEnabled(context: Context) {
        try {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] onEnabled", null)
            // The platform calls onEnabled when the first instance of this provider is placed and
            // onDisabled when the last is removed, so isInstalled follows whether any instance
            // exists.
            getWidget(context).isInstalled = true
        } catch (e: Exception) {
            assertionFailed(e, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] onEnabled failed")
        }
    }

    override fun onDisabled(context: Context) {
        try {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] onDisabled", null)
            getWidget(context).isInstalled = false
        } catch (e: Exception) {
            assertionFailed(e, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] onDisabled failed")
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        try {
            val widget: Widget<T> = getWidget(context)
            val data: T? = widget.value
            val views = RemoteViews(context.packageName, layoutId)
            val native = widget.native
            // Each instance first gets a full layout. Later updates send partial patches onto it.
            if (!native.alreadyUpdated || appWidgetIds.any { it !in fullyUpdatedWidgetIds }) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #${this::class.simpleName}] First call to onUpdate, views will be created. Views: $views. Data: $data", null)
                createViews(context, views, appWidgetIds, data)
                appWidgetManager.updateAppWidget(appWidgetIds, views)
                native.alreadyUpdated = true
                // Ids are recorded only after updateAppWidget returns, so if it throws they stay
                // due for a full layout next time.
                fullyUpdatedWidgetIds.addAll(appWidgetIds.toList())
            } else {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #${this::class.simpleName}] Further call to onUpdate, views will be updated. Views: $views. Data: $data", null)
                updateViews(context, views, appWidgetIds, data)
                // A partial update only patches views the host already holds, which is why the
                // full layout must come first.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views)
            }
        } catch (e: Exception) {
            assertionFailed(e, "[#WIDGET #$javaClass] onUpdate failed")
        }
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] Call to onRestore old=${oldWidgetIds.joinToString()} new=${newWidgetIds.joinToString()}", null)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] Call to onDeleted ids=${appWidgetIds.joinToString()}", null)
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #LIFECYCLE #${this::class.simpleName}] Call to onAppWidgetOptionsChanged ids=$appWidgetId options=${newOptions.toMap()}", null)
    }

    // Every received broadcast triggers a refresh of all widget instances
    override fun onReceive(context: Context, intent: Intent) {
        // For standard widget actions the base class may already have called onUpdate, so an
        // update broadcast can render twice: once with the intent's ids, once below with all ids.
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        this.onUpdate(context, appWidgetManager, getWidgetIds(context))
    }

    // Finds every placed instance of this concrete subclass by package and class name; the array
    // is empty when none are placed.
    protected fun getWidgetIds(context: Context): IntArray {
        val clazz = this::class.java
        val thisWidget = ComponentName(context.packageName, clazz.name)
        val manager = AppWidgetManager.getInstance(context)
        return manager.getAppWidgetIds(thisWidget)
    }

    // Fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
    // extras with the current ids, so a new alarm replaces the earlier one instead of adding
    // another.
    protected fun createAppWidgetUpdatePendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, this::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context))
    }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    protected fun scheduleRefresh(context: Context, time: Instant) {
        // Only schedules while an instance is installed, so no alarm is set for a widget nobody
        // has placed.
        if (getWidget(context).isInstalled) {
            try {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #${this::class.simpleName}] Schedule refresh at ${time.debugString}", null)
                // Returns quietly when the alarm service is unavailable.
                val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
                // RTC uses wall-clock time without waking the device; setAndAllowWhileIdle lets
                // the alarm still fire in idle mode, possibly late.
                AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC, time.epochMs, createAppWidgetUpdatePendingIntent(context))
            } catch (e: Exception) {
                assertionFailed(e, "[#WIDGET #${this::class.simpleName}] scheduleRefresh failed")
            }
        }
    }
}

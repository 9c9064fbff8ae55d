/*
 * Builds the app's core services from the Android context, preferences and files, and derives the
 * active theme as observable state. Properties initialise in declaration order, so the device and
 * analytics exist before firAuth, which needs both. The theme comes from forcedTheme first, then
 * the stored theme pair and the device's dark mode. The companion's instance must be assigned
 * before it is read, or lateinit throws.
 */
package fr.evralix.app.ui

import android.content.Context
import fr.evralix.android.KwitApplication
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.KwitNotificationFactory
import fr.evralix.app.model.KwitLocalState
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.app.widgets.KwitterWidget
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.applib.Widget
import fr.evralix.applib.android.AndroidDevice
import fr.evralix.applib.facades.AmplitudeFacade
import fr.evralix.applib.facades.FirAnalyticsFacade
import fr.evralix.applib.facades.FirAuthFacade
import fr.evralix.applib.facades.LocalNotificationFacade
import fr.evralix.applib.facades.RemoteConfigFacade
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.common.jvm.JvmLocale
import fr.evralix.stdlib.jvm.div
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.StateObs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.KVStore
import java.io.File

class KwitAppMinimal(
    val androidApp: KwitApplication, val applicationContext: Context, val isTest: Boolean, val locale: Locale, val prefs: KVStore,
    val kwitterWidget: KwitterWidget, val statsWidget: StatsWidget, val dailyAffirmationWidget: DailyAffirmationWidget,
    val debugLogFile: File, val internalRoot: File, val androidNotifIconRes: Int,
    val localNotifications: LocalNotificationFacade, firAnalyticsFacade: FirAnalyticsFacade
) {
    companion object {
        lateinit var instance:KwitAppMinimal
    }
    /**
     * The caches directory sits inside internalRoot, and remote configs keep their JSON file
     * there.
     */
    val cachesRoot = internalRoot / "caches"
    val notificationFactory = KwitNotificationFactory(this)
    val localState = KwitLocalState(prefs, notifsEnabledByDefault = true)
    val amplitude = AmplitudeFacade(androidApp, isTest, KwitApp.analyticsSessionTimeout, "YOUR_AMPLITUDE_API_KEY")
    val device = AndroidDevice.create(prefs, locale as JvmLocale, applicationContext.resources.configuration)
    /**
     * Remote configs are refetched every second in tests and every hour otherwise.
     */
    val remoteConfigs = RemoteConfigFacade(cachesRoot / "remoteconfigs.json", fetchInterval = if (isTest) 1.seconds else 1.hours)
    val analytics = KwitAppAnalytics(applicationContext, localState, localNotifications, firAnalyticsFacade, amplitude)
    // Logs how long the FirAuth initialisation takes
    val firAuth: FirAuthFacade = run {
        val initLogger = logger
        val level = LoggingLevel.DEBUG
        initLogger?.log(level, "Starting firauth init")
        val start = platform.now()
        // The finally block logs the elapsed time even when FirAuthFacade construction throws, and
        // the exception still propagates.
        try {
            FirAuthFacade(device, analytics)
        } finally {
            val end = platform.now()
            initLogger?.log(level, "Finished firauth init. Took ${end - start}ms")
        }
    }
    private val callbacks = Callbacks()
    var forcedTheme: ThemeId? by Var<ThemeId?>(null)
    /**
     * With no forced theme and no chosen pair, dark mode gives darkBlue and light mode gives
     * clear. A chosen pair uses its nightThemeId only in dark mode when it is set, and its themeId
     * otherwise.
     */
    val themeIdObs = StateObs<ThemeId>(callbacks) {
        val forcedTheme = forcedTheme
        val chosenThemePair = localState.chosenThemePair
        forcedTheme ?: when {
            chosenThemePair == null -> if (device.isInDarkMode()) ThemeId.darkBlue else ThemeId.clear
            device.isInDarkMode() && chosenThemePair.nightThemeId != null -> chosenThemePair.nightThemeId
            else -> chosenThemePair.themeId
        }
    }
    val themeId by themeIdObs

    /**
     * The list is rebuilt on each access, and isAnyWidgetInstalled is true if at least one of the
     * three widgets reports that it is installed.
     */
    val allWidgets: List<Widget<*>> get() = listOf(kwitterWidget, statsWidget, dailyAffirmationWidget)
    val isAnyWidgetInstalled get() = allWidgets.any { it.isInstalled }
}

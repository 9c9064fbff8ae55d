/*
 * Sets up the process in onCreate. It sets the global context, time zone, locale and currency,
 * starts Firebase and picks the logger. It then builds KwitAppMinimal from the preferences, the
 * widget stores and the facades, and publishes it as KwitAppMinimal.instance. KwitApp is then
 * built on the main scope and completes KwitApp.asyncInstance with either the app or the build's
 * exception, and lazyApp blocks on that deferred until it is done. The init block allows one
 * instance per process, which the companion's instance and the components reading
 * KwitAppMinimal.instance depend on; the class also supplies Coil's image loader.
 */
package fr.evralix.android

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import fr.evralix.android.jc.currentCurrency
import fr.evralix.android.jc.currentLocale
import fr.evralix.android.jc.setAppContext
import fr.evralix.android.providers.DailyAffirmationWidgetProvider
import fr.evralix.android.providers.KwitterAppWidgetProvider
import fr.evralix.android.providers.StatsAppWidgetProvider
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.lazyApp
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.app.widgets.KwitterWidget
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.applib.android.AndroidPreferencesRawKVStore
import fr.evralix.applib.android.DebugAndroidLogger
import fr.evralix.applib.android.FirebaseStorageReferenceFetcher
import fr.evralix.applib.android.ReleaseAndroidLogger
import fr.evralix.applib.facades.FirAnalyticsFacade
import fr.evralix.applib.facades.GsonLoadSave
import fr.evralix.applib.facades.LocalNotificationFacade
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.stdlib.CompositeLogger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.common.jvm.JvmCurrency
import fr.evralix.stdlib.common.jvm.JvmLocale
import fr.evralix.stdlib.common.jvm.javaLocale
import fr.evralix.stdlib.jvm.div
import fr.evralix.stdlib.jvm.logging.FileLogger
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.structures.KVStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The application: builds [KwitAppMinimal] at process start, then [KwitApp] in the background
 * (completing [KwitApp.asyncInstance]). Only one may be created per process.
 */
class KwitApplication : Application(), ImageLoaderFactory {
    companion object {
        /**
         * Null until the constructor runs; only the init block writes it.
         */
        private var created: KwitApplication? = null

        /**
         * Reading this before the application is created throws.
         */
        val instance: KwitApplication get() = created!!
    }

    /**
     * Runs at construction, before onCreate; a second construction throws before overwriting
     * created, so instance keeps returning the first application.
     */
    init {
        if (created != null) throw MultipleKwitApplicationCreated()
        created = this
    }

    override fun onCreate() {
        super.onCreate()
        // Process-wide state is set first, before any app object is built below.
        setAppContext(this)
        // The device's time zone, which the dates of the whole app read.
        fr.evralix.stdlib.TimeZone.default = platform.timeZone(java.util.TimeZone.getDefault().id)
        // javaLocale and currentLocale both come from the first locale of the resources'
        // configuration, the user's preferred one.
        javaLocale = resources.configuration.locales[0]
        // As firebase-common's init provider does on a device: the default app, from the resources' values.
        FirebaseApp.initializeApp(this)
        // One flag chooses both the logger below and the test mode passed to KwitAppMinimal.
        val isTest = BuildConfig.IS_TEST
        val internalRoot = filesDir
        // The same file is given to the FileLogger and to KwitAppMinimal as debugLogFile, so what
        // a test build logs can be read back from it.
        val debugLogFile = internalRoot / "debug.log"
        // Test builds log to logcat and to the file the debug zone sends; others to Crashlytics.
        logger = if (isTest) CompositeLogger(listOf(DebugAndroidLogger("Kwit"), FileLogger(debugLogFile, Dispatchers.IO))) else ReleaseAndroidLogger
        val nativeLocale = resources.configuration.locales[0]
        val locale = JvmLocale(nativeLocale)
        currentLocale = nativeLocale
        // The currency of the locale's country; the cast unwraps the java.util.Currency held by
        // the JVM implementation.
        currentCurrency = (locale.currency as JvmCurrency).javaCurrency
        // Shared preferences named after the package plus "_preferences", private to the app; this
        // one KVStore is shared by KwitAppMinimal and all three widgets.
        val prefs = KVStore(AndroidPreferencesRawKVStore(getSharedPreferences("${packageName}_preferences", MODE_PRIVATE)))
        // Each widget keeps its files in its own subfolder of filesDir/widgets, and the stats and
        // daily affirmation widgets save their data as JSON through one shared Gson.
        val widgetsRoot = internalRoot / "widgets"
        val gson = Gson()
        val minimal = KwitAppMinimal(
            androidApp = this, applicationContext = applicationContext, isTest = isTest, locale = locale, prefs = prefs,
            kwitterWidget = KwitterWidget(WidgetFacade(this, KwitterAppWidgetProvider::class.java), widgetsRoot / "kwitter", prefs),
            statsWidget = StatsWidget(WidgetFacade(this, StatsAppWidgetProvider::class.java), widgetsRoot / "stats", prefs, GsonLoadSave(gson, StatsWidget.Data::class.java)),
            dailyAffirmationWidget = DailyAffirmationWidget(WidgetFacade(this, DailyAffirmationWidgetProvider::class.java), widgetsRoot / "dailyAffirmation", prefs, GsonLoadSave(gson, DailyAffirmationWidget.Data::class.java)),
            debugLogFile = debugLogFile, internalRoot = internalRoot, androidNotifIconRes = R.drawable.notification_icon,
            localNotifications = LocalNotificationFacade(this, KwitActivity.FQN, KwitPublishNotificationReceiver::class.java.name, 1.minutes),
            firAnalyticsFacade = FirAnalyticsFacade(this)
        )
        // Published before the background build starts, so services and receivers that read
        // KwitAppMinimal.instance find it as soon as onCreate returns.
        KwitAppMinimal.instance = minimal
        // Until KwitApp is built, reading app waits for it.
        lazyApp = lazy { runBlocking { KwitApp.asyncInstance.await() } }
        // MainScope runs the build on the main dispatcher, and onCreate returns without waiting
        // for it.
        MainScope().launch {
            try {
                KwitApp.asyncInstance.complete(AndroidKwitAppBuilder.build(minimal))
            } catch (e: Throwable) {
                logger.log(LoggingLevel.ERROR, "[#INIT] Failed to build KwitApp", e)
                // Completing exceptionally wakes every awaiter, lazyApp included, with the same
                // error.
                KwitApp.asyncInstance.completeExceptionally(e)
            }
        }
    }

    /** Coil's loader, which also loads images from Storage references (the avatars). */
    override fun newImageLoader() = ImageLoader.Builder(this).components { add(FirebaseStorageReferenceFetcher.Factory); add(SvgDecoder.Factory()) }.build()
}

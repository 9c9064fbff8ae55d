/*
 * Assembles the Android app's service graph in one suspend call and returns it as a KwitApp. It
 * first sets up SVG rendering, then initializes Firebase and installs an App Check provider. Next
 * it starts the remote configs and creates the realtime database, cloud functions, HTTP,
 * subscription and browser facades. The call suspends until the remote config values for the
 * current session arrive, so callers get a KwitApp only after those values exist. Firebase must be
 * initialized before every getInstance call that follows it.
 */
package fr.evralix.android

import android.os.Build
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.functions.FirebaseFunctions
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.AppInfo
import fr.evralix.applib.android.AndroidEpochClock
import fr.evralix.applib.android.versionNameFromAndroidCode
import fr.evralix.applib.facades.BrowserFacade
import fr.evralix.applib.facades.CloudFunctionsFacade
import fr.evralix.applib.facades.RevenueCatFacade
import fr.evralix.applib.facades.SvgNative
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.extensions.nullIfBlank
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.FirebaseDB
import fr.evralix.stdlib.firebase.UntypedFirebaseDb
import fr.evralix.stdlib.jvm.HttpClient
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks

/**
 * Builds the Android [KwitApp] from a [KwitAppMinimal], waiting for the
 * remote config values of the current session.
 */
object AndroidKwitAppBuilder {

    suspend fun build(minimal: KwitAppMinimal): KwitApp {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#INIT] Starting initialization of KwitApp", null)

        val epochClock       = AndroidEpochClock
        val applicationContext = minimal.applicationContext
        // This assigns a process-wide instance as a side effect, so each call to build replaces
        // the previous one.
        SvgNative.instance = SvgNative(applicationContext)
        // Firebase + RC inputs.
        val firebaseApplication = FirebaseApp.initializeApp(applicationContext)!!
        val firebaseAppCheck = FirebaseAppCheck.getInstance()
        // Test builds use the debug provider and all other builds use Play Integrity.
        val appCheckProvideFactory = if (minimal.isTest) {
            DebugAppCheckProviderFactory.getInstance()
        } else {
            PlayIntegrityAppCheckProviderFactory.getInstance()
        }
        // The provider is installed before the database and functions clients below are created
        // from this app.
        firebaseAppCheck.installAppCheckProviderFactory(appCheckProvideFactory)
        val kmpFirbase = KwitApplication.instance
        // Remote configs are started here so that valuesForCurrentSessionAsync, awaited further
        // down, can complete.
        minimal.remoteConfigs.start()
        // Firebase accepts setPersistenceEnabled only before the database instance is first used,
        // so this line must be the first use of that instance in the process.
        val realtimeDb = FirebaseDB(UntypedFirebaseDb(FirebaseDatabase.getInstance(firebaseApplication).apply { setPersistenceEnabled(true) }), FirSchema.obj<RootFS>())
        val cloudFunctionsFacade = CloudFunctionsFacade(FirebaseFunctions.getInstance(firebaseApplication))
        val httpClient = HttpClient()
        val appScope = Callbacks()

        /* -------- build appInfo --------- */
        var buildName = versionNameFromAndroidCode(code = /*#ANDROID_BUILD_CODE*/4440106/*#END*/)
        // In test builds the local build date is appended, giving a build id of the form "<version
        // name>-<ISO-8601 local date>".
        if (minimal.isTest) {
            val buildDateIso8601 = Instant(BuildConfig.BUILD_DATE).toZonedDateTime().local.iso8601String
            buildName += "-$buildDateIso8601"
        }
        // Build suspends here until the session's remote values are available, and it returns
        // nothing before that.
        val currentSessionValue = minimal.remoteConfigs.valuesForCurrentSessionAsync.await()
        val appInfo = AppInfo(osVersion = Build.VERSION.RELEASE, buildId = buildName, debug = minimal.isTest, os = OS.android)

        val subscription = RevenueCatFacade(kmpFirbase, /*#REVENUECAT_KEY*/"YOUR_REVENUECAT_API_KEY"/*#END*/)
        val browserFacade = BrowserFacade(applicationContext)
        /*#KWIT_DEV_DEEP_LINK_REWRITE*/
        val rewriteRef = "".nullIfBlank()
        /*#END*/

        return KwitApp(appScope = appScope, platform = minimal, realtimeDb = realtimeDb, firebaseApplication = firebaseApplication, cloudFunctionsFacade = cloudFunctionsFacade, appInfo = appInfo, subscription = subscription, http = httpClient, epochClock = epochClock, websiteURL = /*#WEBSITE_URL*/"https://website.example"/*#END*/, remoteValues = currentSessionValue, browser = browserFacade, kwitDeepLinkRewriteRef = rewriteRef)
    }
}

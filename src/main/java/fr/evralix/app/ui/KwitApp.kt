package fr.evralix.app.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.google.firebase.FirebaseApp
import com.google.firebase.storage.FirebaseStorage
import fr.evralix.app.i18n.AndroidKwitStrings
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.services.GympassService
import fr.evralix.app.services.KwitRemoteConfigs
import fr.evralix.applib.AppInfo
import fr.evralix.applib.ImageCache
import fr.evralix.applib.facades.BrowserFacade
import fr.evralix.applib.facades.CloudFunctionsFacade
import fr.evralix.applib.facades.RemoteConfigValues
import fr.evralix.applib.facades.RevenueCatFacade
import fr.evralix.model.firebase.ConfigFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirebaseDB
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.jvm.HttpClient
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.NowRealTime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

const val MODEL_TREE_FILE_NAME = "modeltree.json"
@Volatile var doLog = true

/**
 * Must be assigned before app is first read, or access throws.
 */
lateinit var lazyApp: Lazy<KwitApp>
val app get() = lazyApp.value

/**
 * The whole app once Firebase, remote config and billing are set up (built by AndroidKwitAppBuilder).
 * Most members hand on to [minimal], the part built at process start.
 */
class KwitApp(
    val appScope: Callbacks,
    platform: KwitAppMinimal,
    realtimeDb: FirebaseDB<FirObj<RootFS>>,
    val firebaseApplication: FirebaseApp,
    cloudFunctionsFacade: CloudFunctionsFacade,
    appInfo: AppInfo,
    subscription: RevenueCatFacade,
    http: HttpClient,
    epochClock: EpochClock,
    val websiteURL: String,
    remoteValues: RemoteConfigValues,
    val browser: BrowserFacade,
    val kwitDeepLinkRewriteRef: String?,
) {
    companion object {
        /** Completed by the application once [KwitApp] is built. */
        val asyncInstance = CompletableDeferred<KwitApp>()
        /** Null until [asyncInstance] is completed. */
        @OptIn(ExperimentalCoroutinesApi::class)
        val instance: KwitApp? get() = if (asyncInstance.isCompleted) runCatching { asyncInstance.getCompleted() }.getOrNull() else null
        /** A return to the app after this long away starts a new session. */
        val analyticsSessionTimeout = 1.minutes
    }

    val minimal = platform
    val info = appInfo
    val rcat = subscription
    val firebaseDB = realtimeDb
    val cloudFunctions = cloudFunctionsFacade
    val httpClient = http
    val clock = epochClock
    val now = NowRealTime
    val remoteConfigs = KwitRemoteConfigs(remoteValues)
    val slackNotifUrl: String? get() = remoteConfigs.slackNotifUrl
    val s: KwitStrings = AndroidKwitStrings()
    val appStartTime: Instant = Instant(clock.nowEpoch())

    val isTest get() = minimal.isTest
    val logger get() = fr.evralix.stdlib.logger
    val isDebug get() = info.debug
    val locale get() = minimal.locale
    val prefs get() = minimal.prefs
    val device get() = minimal.device
    val firAuth get() = minimal.firAuth
    val analytics get() = minimal.analytics
    val localState get() = minimal.localState
    val localNotifications get() = minimal.localNotifications
    val kwitterWidget get() = minimal.kwitterWidget
    val statsWidget get() = minimal.statsWidget
    val dailyAffirmationWidget get() = minimal.dailyAffirmationWidget
    val internalRoot get() = minimal.internalRoot
    val cachesRoot get() = minimal.cachesRoot
    val debugLogFile get() = minimal.debugLogFile
    val externalRoot get() = minimal.applicationContext.getExternalFilesDir(null) ?: internalRoot
    val firstLaunch get() = minimal.localState.launchCount <= 1
    val validation = KwitUiValidation(locale)
    val topmostActiveSession: UiUserSession? get() = UiUserSession.current
    val premiumModel get() = topmostActiveSession?.model?.premiumModel

    /** Set by the screenshot robot while it captures; the app then shows fixed sample content. */
    var captureStartDate: LocalDateTime? = null
    var localeNameBeforeCapture: String? = null
    val isCapturing get() = captureStartDate != null

    /** A storage bucket of the app, by name, in the test or production project. */
    fun getStorage(bucket: String): FirebaseStorage = FirebaseStorage.getInstance(bucketUrl(bucket))
    private fun bucketUrl(bucket: String) = "gs://app-${if (isTest) "test" else "prod"}-$bucket.example"

    val inAppSurveyImages = ImageCache(bucketUrl("inappsurvey"), cachesRoot, "images/")
    val exploreImages = ImageCache(bucketUrl("explore"), cachesRoot, "images/")

    val gympass = GympassService(httpClient, "YOUR_GYMPASS_API_TOKEN")

    /** The URL templates of the legal and help pages, by key, as the database's config holds them. */
    private val configUrlsMutableState = mutableStateOf<Map<String, String>>(emptyMap())
    val configUrlsState: State<Map<String, String>> get() = configUrlsMutableState
    private val configUrlsDeferred = CompletableDeferred<Map<String, String>>()
    val configUrls: Deferred<Map<String, String>> get() = configUrlsDeferred
    private val configUrlsListener = firebaseDB.root[RootFS.config / ConfigFS.urls].onValueChange { urls ->
        val map = urls?.toMap() ?: emptyMap()
        configUrlsMutableState.value = map
        configUrlsDeferred.complete(map)
    }

    /** Called when an activity resumes: a long enough absence starts a new user session. */
    fun onBackToForeground() {
        val left = localState.lastTimeLeftForeground ?: return
        if ((clock.nowEpoch() - left).ms >= analyticsSessionTimeout)
            topmostActiveSession?.editor?.userStartsSession()
    }
}

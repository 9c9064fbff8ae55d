/*
 * Hosts the app's single Android screen. onCreate builds an AndroidDisplay, publishes it as
 * Display.instance and shows its view. loadData must run after onCreate because it dereferences
 * display; it awaits the shared app, builds Services and KwitUiDeps, registers the outside-action
 * listener and replays the launch intent. Notification clicks and deep links pass through
 * KwitIntentHandler, which turns them into OutsideAction values for the last listener in
 * onOutsideAction. Lifecycle, activity-result and permission-result callbacks are forwarded to the
 * display, analytics, app state, OnActivityResults and the permission delegate.
 */
package fr.evralix.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.partners.pierrefabre.PierreFabreCache
import fr.evralix.android.features.profile.model.AvatarBuilderData
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.setAppContext
import fr.evralix.android.ui.AndroidKwitViewFactory
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.KwitNotifications
import fr.evralix.app.OutsideAction
import fr.evralix.app.Services
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.app.ui.KwitImageResources
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Display
import fr.evralix.applib.TextSizeCache
import fr.evralix.applib.android.AndroidAskPermissionDelegate
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.IntentHandler
import fr.evralix.applib.android.OnActivityResults
import fr.evralix.applib.android.composeOnBackCallbacks
import fr.evralix.applib.android.toMap
import fr.evralix.applib.android.typefaceManager
import fr.evralix.applib.android.views.AndroidLottie
import fr.evralix.applib.android.views.mpcharts.AndroidMPFactory
import fr.evralix.applib.facades.AppReviewFacade
import fr.evralix.applib.facades.FacebookAuthFacade
import fr.evralix.applib.facades.GoogleAuthFacade
import fr.evralix.applib.facades.InstagramFacade
import fr.evralix.applib.facades.NotificationPermissionFacade
import fr.evralix.applib.facades.ShareFacade
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.debugLog
import fr.evralix.stdlib.getString
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.profileDebug
import fr.evralix.stdlib.obs.Callbacks
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

class KwitActivity : AppCompatActivity(), Callbacks.HasCallbacks, ActivityCompat.OnRequestPermissionsResultCallback {
    companion object {
        const val FQN = "fr.evralix.android.KwitActivity"

        /**
         * The listener added in loadData stores every outside action here except the activation
         * one; as a companion field it outlives any single activity instance.
         */
        var mainScreenAction: OutsideAction? = null
    }

    /**
     * Null before onCreate and after onDestroy, while loadData and onResume dereference it with
     * !!, so both rely on onCreate having run.
     */
    private var display: AndroidDisplay? = null
    /**
     * onActivityResult forwards every result here, and the auth facade built in loadData receives
     * this same object.
     */
    private val onActivityResults = OnActivityResults(this)
    /**
     * Handed to AndroidDisplay and closed as the very last step of onDestroy.
     */
    override val callbacks = Callbacks()

    private val intentHandler = KwitIntentHandler()
    private inner class KwitIntentHandler : IntentHandler(getLocalized(R.string.scheme)) {
        override fun onNotificationClicked(data: Map<String, String>, alreadyRunning: Boolean) {
            KwitAppAnalytics.instance.logNotificationOpened(data.getString("analytics") ?: "?")
            // Only the most recently added listener gets the action. With no listener, the safe
            // call skips the argument, so the payload is not even parsed. If parsing yields null,
            // the return leaves the function and nothing is invoked.
            onOutsideAction.lastOrNull()?.invoke(OutsideAction.parseOutsideAction(data) ?: return)
        }
        // Deep links.
        override fun onDeeplinkClicked(uri: Uri, alreadyRunning: Boolean) {
            // A URI the handler cannot map yields null and is ignored; as with notifications, only
            // the last listener receives it.
            KwitDeepLinkHandler.processDeepLink(uri)?.let { onOutsideAction.lastOrNull()?.invoke(it) }
        }
    }
    /**
     * Listeners are only ever appended in this class, and each loadData call adds one, so the
     * handlers above always use the newest.
     */
    val onOutsideAction: MutableList<(OutsideAction) -> Unit> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        logger.debug { "[#ANDROID #LIFECYCLE] onCreate called on $this, intent $intent (extras: ${intent?.extras?.toMap()})" }
        logger.profileDebug({"[#ANDROID #LIFECYCLE #TIMING] KwitActivity.onCreate for $this"}) {
            super.onCreate(savedInstanceState)
            // The activity itself serves as app context while it exists; onStop and onStart switch
            // it between applicationContext and this.
            setAppContext(this)
            checkLanguageBug("activity onCreate")
            // Throws if the minimal app instance was not created before the activity.
            val app = KwitAppMinimal.instance!!
            app.analytics.logAppLaunched()

            // Assigned before AndroidDisplay is built, since the display receives it.
            typefaceManager = KwitTypefaceManager(applicationContext)
            // onDestroy clears this global only if it still points at this display, so a newer
            // activity's display survives.
            display = AndroidDisplay(this, typefaceManager, callbacks, app.prefs).also { Display.instance = it }

            Singletons.onActivity(this)

            // The display passes a count, which is reported as an assertion failure.
            display!!.onProbableShakeBug = { assertionFailed(Exception("[#ANDROID #BUG #SHAKE] Probable shake bug (count $it)")) }
            setContentView(display!!.displayView.nativeView)
            NavigationHelper.openDownloadData(false)
        }
    }

    /**
     * Suspends until KwitApp is ready and then until offerings arrive or 5 seconds pass. Each call
     * adds another outside-action listener and replays the current intent.
     */
    suspend fun loadData() {
        val display = display!!
        val deps = logger.profileDebug({"[#APP #LIFECYCLE #TIMING] KwitActivity setup, before starting KwitAppFlow"}) {

            val app = KwitApp.asyncInstance.await()
            // Rebuilt from this display's metrics, replacing any previous cache.
            TextSizeCache.instance = TextSizeCache(display.androidMetrics)

            val images = KwitImageResources(display.activity)

            val services = logger.profileDebug({ "[#APP #LIFECYCLE #TIMING] Create the service object" }) {
                Services(
                    app,
                    display,
                    FacebookAuthFacade(onActivityResults),
                    GoogleAuthFacade(this, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"),
                    app.firAuth,
                    AppReviewFacade(display.activity, app.isTest),
                    ShareFacade(display.activity, ".fileprovider", display),
                    AndroidLottie(display.activity),
                    NotificationPermissionFacade(
                        askPermissionDelegate,
                        app.localNotifications,
                        app.localState.lastNotificationPermissionDialogResult,
                        display.activity.applicationContext
                    ),
                    InstagramFacade(display.activity)
                )
            }

            logger.profileDebug({ "[#APP #LIFECYCLE #TIMING] Create the deps object" }) {
                KwitUiDeps(
                    app.device,
                    display,
                    services,
                    AndroidMPFactory(display),
                    images
                ) { localDisplay -> AndroidKwitViewFactory(localDisplay, display) }
            }
        }

        // Published only after services and deps are fully built.
        KwitUiDeps.instance = deps

        // Activation actions start their flow immediately; every other action is stored in the
        // companion's mainScreenAction.
        onOutsideAction.add { action ->
            when (action){
                is OutsideAction.ActionActivatePierreFabre -> PierreFabreCache.startActivationFlow(action.network)
                else -> KwitActivity.mainScreenAction = action
            }
        }

        // The launch intent is handled here, once the listener exists, with alreadyRunning false;
        // handled earlier, its action would find onOutsideAction empty and be dropped. Later
        // intents arrive through onNewIntent with true.
        intentHandler.onIntentReceived(intent, false)

        val app = deps.app
        app.localNotifications.clearNotificationPanel()
        app.firAuth.start()
        val profile = app.firAuth.firProfile
        // Lets other coroutines run between starting auth and setting up purchases.
        yield()
        // The profile id is read right after start and may be null when there is no profile.
        app.rcat.setupAsync(profile?.id)
        KwitAppAnalytics.instance.isAmplitudeEnabled = app.remoteConfigs.isAmplitudeEnabled.debugLog("[#RC #AMPLITUDE] isAmplitudeEnabled")
        // Counts every run of loadData.
        app.localState.launchCount++

        // Setup channels.
        with(NotificationManagerCompat.from(applicationContext)) {
            // One channel per entry, all with default importance. The channel's name is passed as
            // the Android channel id and its description as the visible name.
            for (notificationChannel in KwitNotifications.allChannels) {
                logger.debug { "[#NOTIFS] Creating notification channel $notificationChannel" }
                createNotificationChannel(
                    NotificationChannel(
                        notificationChannel.name,
                        KwitNotifications.getChannelDescription(notificationChannel),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }

        logger.profileDebug({ "Download Avatar Builer data"}){
            AvatarBuilderData.downloadAvatarBuilderData()
        }

        // Waits at most 5000 ms; on timeout the null result is discarded and loading finishes
        // anyway.
        withTimeoutOrNull(5000L) {
            app.rcat.awaitOfferings()
        }
    }

    override fun onDestroy() {
        logger.debug { "[#ANDROID #LIFECYCLE] onDestroy called on $this" }
        // Cancels the display's coroutine scope so its pending work stops with the activity.
        display?.cancel()
        // Globals are cleared only when they belong to this instance. An old activity destroyed
        // after a new one was created thus leaves the new globals intact.
        if (display == Display.instance) {
            Display.instance = null
            KwitUiDeps.instance = null
            KwitTabBarNavigation.navigationManager = null
            UiUserSession.current = null
        }
        display = null
        super.onDestroy()
        callbacks.close()
    }

    override fun onStop() {
        logger.debug { "[#ANDROID #LIFECYCLE] onStop called on $this" }
        // While not visible, the app context falls back to the application instead of this
        // activity.
        setAppContext(applicationContext)
        super.onStop()
    }

    override fun onStart() {
        logger.debug { "[#ANDROID #LIFECYCLE] onStart called on $this" }
        setAppContext(this)
        super.onStart()
    }

    override fun onRestart() {
        logger.debug { "[#ANDROID #LIFECYCLE] onRestart called on $this" }
        super.onRestart()
    }

    override fun onNewIntent(intent: Intent) {
        logger.debug { "[#ANDROID #LIFECYCLE] onNewIntent called on $this: $intent" }
        super.onNewIntent(intent)
        intentHandler.onIntentReceived(intent, true)
    }

    private val askPermissionDelegate = AndroidAskPermissionDelegate(this)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResults.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var isFirstResume = true
    override fun onResume() {
        logger.debug { "[#ANDROID #LIFECYCLE] onResume called on $this" }
        super.onResume()

        // The first resume is the launch itself, only later ones count as coming back to the foreground.
        if (isFirstResume){
            isFirstResume = false
        } else {
            KwitAppAnalytics.instance.logAppInForeground()
        }

        // Null on the first resume because KwitApp is created asynchronously.
        val app = KwitApp.instance
        if (app == null) {
            logger.debug {
                "[#ANDROID #LIFECYCLE] app == null in onResume on $this. " +
                "This is normal during the first call to onResume, it should not happen later"
            }
        } else {
            app.onBackToForeground()
            app.localNotifications.hasPermission.refresh()
            app.rcat.refreshOfferingsAsync()
            app.now.update()
        }
        // The callbacks are copied to a list first, so one that edits the map does not disturb the
        // loop.
        display?.aboutToGoToTheForeground?.values?.toList()?.forEach { it() }
        display!!.onResume()
    }

    override fun onPause() {
        logger.debug { "[#ANDROID #LIFECYCLE] onPause called no $this" }
        super.onPause()
        KwitAppAnalytics.instance.logAppInBackground()
        // Stores the moment the app left the foreground, taken from the app clock.
        KwitApp.instance?.let { it.localState.lastTimeLeftForeground = it.clock.nowEpoch() }
        display?.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The newest compose back callback takes priority over the display's own handling.
        val back = composeOnBackCallbacks.lastOrNull()
        if (back != null) {
            back.action()
        } else if (display?.handleBack(getLocalized(R.string.androidPressBackToExit)) ?: false) {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        logger.debug { "[#ANDROID #LIFECYCLE] onRequestPermissionsResult called requestCode=$requestCode permissions=${permissions.contentToString()} grantResults=${grantResults.contentToString()}" }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The delegate receives every result, whatever the request code.
        askPermissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

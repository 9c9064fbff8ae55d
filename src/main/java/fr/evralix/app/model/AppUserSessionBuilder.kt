/*
 * Builds a signed-in user's session model from a profile. It starts four database reads in
 * parallel, and while they load it logs in to RevenueCat and sets the analytics user id. It then
 * awaits the reads to construct an AppUserModel. After that it applies any onboarding answers,
 * starts the editor session, configures Crashlytics and analytics, forwards widget data changes to
 * the app, sets up notifications and returns the model. Survey preloading runs in a separate
 * coroutine that the return does not wait for.
 */
package fr.evralix.app.model

import fr.evralix.android.features.profile.model.AvatarBuilderData
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.android.features.profile.views.subviews.navigationBarAvatarSize
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.main.settings.currentRobotLocale
import fr.evralix.applib.facades.CrashlyticsFacade
import fr.evralix.applib.facades.FirProfile
import fr.evralix.model.fir.FirDiary
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.MediproFS
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.Logger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.keepSynced
import fr.evralix.stdlib.obs.onChange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.CancellationException
import fr.evralix.stdlib.Instant
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow

object AppUserSessionBuilder {
    /**
     * On sign-up from the KView onboarding, [obData] holds its answers, which start the user's
     * first attempt, and [marketingAccepted] the marketing consent given there.
     */
    suspend fun build(profile: FirProfile, app: KwitApp, obData: OnboardingFlow.OBData? = null, marketingAccepted: Boolean = false): AppUserModel {
        val id = profile.id
        // The whole build runs inside timed, so its total duration is logged even when a step
        // throws. The yield calls between steps let a cancelled caller stop the build early and
        // let other coroutines run.
        return logger.timed("[#SESSIONBUILD #TIMING] Building session for user $id") {
            yield()
            // All four reads are started before any await, so they overlap with the login and
            // analytics steps below. Each one is awaited only where its value is first needed.
            val userDeferred = app.firebaseDB.root[RootFS.users / profile.id].keepSynced().readOnceAsync()
            val diaryDeferred = app.firebaseDB.root[RootFS.diary / profile.id].keepSynced().readOnceAsync()
            val mediproDeferred = app.firebaseDB.root[RootFS.medipro / MediproFS.status / MediproFS.MediproStatusFS.activated].keepSynced().readOnceAsync()
            val leadIdDeferred = app.firebaseDB.root[RootFS.medipro / MediproFS.leadIDs / id / MediproFS.LeadFS.leadID].keepSynced().readOnceAsync()
            yield()
            logger.timed("[#SESSIONBUILD #TIMING] RCAT login") {
                // try to log in to RevenueCat; a failure is reported but does not abort the session build
                try {
                    app.rcat.login(id)
                } catch (e: Throwable) {
                    // Cancellation is rethrown so the surrounding coroutine still stops. Any other
                    // failure is logged and recorded, and the build continues.
                    if (e is CancellationException) throw e
                    if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "", e)
                    CrashlyticsFacade.recordException(e)
                }
            }
            yield()
            logger.timed("[#SESSIONBUILD #TIMING] analytics.setUserId") {
                KwitAppAnalytics.instance.setUserId(id, false)
            }
            yield()
            // A missing user node is replaced by an empty FirObj so FirUser can still be built.
            // The raw null is kept to set isNewUser when the model is created.
            val userNode = userDeferred.await().value
            val user = FirUser(userNode ?: FirObj())
            val diary = FirDiary(diaryDeferred.await().value ?: FirObj())
            yield()
            // The avatar is preloaded only when the user has one, at the size used in the
            // navigation bar.
            user.avatar?.let { firAvatar ->
                logger.debug { "[#SESSIONBUILD] Preload avatar" }
                AvatarCacheManager.preload(
                    AvatarCacheManager.avatarStorageReference(firAvatar),
                    navigationBarAvatarSize
                )
            }
            val model = logger.timed("[#SESSIONBUILD #TIMING] create app user model") {
                val db = app.firebaseDB.root
                val mediproActivated = mediproDeferred.await().value
                logger.debug { internalLogMessage("[#SESSIONBUILD #TIMING] Medipro activated", mediproActivated) }
                // Only an explicit true activates Medipro; a null or false value both give false.
                val medipro = mediproActivated == true
                val leadId = leadIdDeferred.await().value
                logger.debug { internalLogMessage("[#SESSIONBUILD #TIMING] Medipro lead id for $id", leadId) }
                AppUserModel(profile, user, diary, app, db, medipro, leadId, isNewUser = userNode == null)
            }
            // Onboarding answers go through the model's editor, so they can only be applied after
            // the model exists. The consent change is stamped with the current time.
            if (obData != null) {
                model.editor.startFirstAttempt(obData)
                model.editor.changedConsents(Instant.now(), marketingAccepted)
            }
            logger.debug { "[#SESSIONBUILD #SURVEY] Starting to load the in-app survey" }
            // While capturing screenshots, currentRobotLocale must be set, or the non-null
            // assertion throws and the build fails.
            if (app.isCapturing) model.editor.setupUserForScreenshots(currentRobotLocale!!)
            // preload the in-app survey and the image of its first presentation in the background
            ioScope().launch(Dispatchers.Main) {
                try {
                    val survey = model.inAppSurvey.await() ?: return@launch
                    // The flag is set as soon as a survey exists, before the image lookup. A
                    // survey without an image is therefore still marked available.
                    model.inAppSurveyAvailableInThisSession.remAssign(true)
                    val imgPath = survey.get(RemoteFormFS.presentations)
                        ?.get(0)
                        ?.get(RemoteFormFS.RemoteFormPresentationFS.image)
                        ?: return@launch
                    logger.timed("[#SURVEY] Preloading $imgPath") {
                        app.inAppSurveyImages.getAsync(imgPath).await()
                    }
                } catch (e: Exception) {
                    // Cancellation is only logged at debug level and other errors at error level.
                    // Neither is rethrown.
                    if (e.isJobCancellation()) {
                        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                    } else {
                        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                    }
                }
            }
            yield()
            // The editor session starts only after any onboarding attempt and consents have been
            // applied above.
            logger.timed("[#SESSIONBUILD #TIMING] start editor user session") {
                model.editor.userStartsSession()
            }
            yield()

            // configure crashlytics
            logger.timed("[#SESSIONBUILD #TIMING] setup crashlytics") {
                CrashlyticsFacade.setUserId(id)
                CrashlyticsFacade.setCustomKeys(mapOf("FirID" to id))
            }
            yield()

            // configure analytics
            logger.timed("[#SESSIONBUILD #TIMING] setup analytics model") {
                KwitAppAnalytics.instance.setup(model)
            }
            yield()

            // set up current info for widgets
            model.kwitterWidgetData.onChange(model.callbacks) { newSoloKwitterData ->
                logger.debug { "[#WIDGET] Kwitter widget data value change detected: ${newSoloKwitterData.toString()}" }
                app.kwitterWidget.value = newSoloKwitterData
            }
            model.statsWidgetData.onChange(model.callbacks) { newStatsWidgetData ->
                logger.debug { "[#WIDGET] Stats widget data value change detected: ${newStatsWidgetData.toString()}" }
                app.statsWidget.value = newStatsWidgetData
            }
            model.affirmationWidgetDate.onChange(model.callbacks) {newAffirmationWidgetData ->
                logger.debug { "[#WIDGET] Daily affirmation widget data value change detected: ${newAffirmationWidgetData.toString()}" }
                app.dailyAffirmationWidget.value = newAffirmationWidgetData
            }

            // setup notifications
            model.notifs.setup()

            AvatarBuilderData.downloadAvatarBuilderData()
            // The model is the value returned by the outer timed block, and so by build.
            model
        }
    }
}

// Logs the start of a step and, once it ends (normally or not), how long it took.
private inline fun <T> Logger?.timed(message: String, block: () -> T): T {
    this?.log(LoggingLevel.DEBUG, "Starting $message")
    val start = platform.now()
    try {
        return block()
    } finally {
        val end = platform.now()
        this?.log(LoggingLevel.DEBUG, "Finished $message. Took ${end.minus(start)}ms")
    }
}

// Builds and logs the message only when debug logging is enabled.
private inline fun Logger.debug(message: () -> String) {
    // The message lambda is called only when debug is enabled, so the interpolated string is not
    // built otherwise.
    if (isDebugEnabled) log(LoggingLevel.DEBUG, message(), null)
}

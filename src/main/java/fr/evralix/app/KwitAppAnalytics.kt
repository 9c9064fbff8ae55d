/*
 * Turns app events into analytics Events and sends them to the active facades. Each log method
 * builds an event from its name and key/value pairs. log then sends it to Firebase Analytics and,
 * while isAmplitudeEnabled is true, to Amplitude, catching each facade's failure separately. User
 * identity and user properties go to the same facades through setUserId and setUserProperty. The
 * most recently constructed instance is kept in the companion for callers that hold no reference.
 */
package fr.evralix.app

import android.content.Context
import fr.evralix.android.enums.PersonalGoalsAction
import fr.evralix.android.enums.ProfileActionType
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.KwitLocalState
import fr.evralix.app.ui.KwitApp
import fr.evralix.applib.facades.AmplitudeFacade
import fr.evralix.applib.facades.AnalyticsFacade
import fr.evralix.applib.facades.FirAnalyticsFacade
import fr.evralix.applib.facades.LocalNotificationFacade
import fr.evralix.applib.facades.Offer
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.AppScreen
import fr.evralix.model.BreathingExercise
import fr.evralix.model.DailyCheckin
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.explore.ExploreArticleStatus
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.stdlib.Event
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger

/**
 * The app's analytics events, sent to Firebase Analytics and, while it is enabled, to Amplitude.
 * Event names are the method names without "log"; their parameters carry what the call gives.
 */
class KwitAppAnalytics(
    private val context: Context,
    private val localState: KwitLocalState,
    private val localNotifications: LocalNotificationFacade,
    private val fir: FirAnalyticsFacade,
    private val amplitude: AmplitudeFacade,
) {
    companion object {
        /** Set when the one instance is built (by KwitAppMinimal); reading it before throws. */
        lateinit var instance: KwitAppAnalytics
            /**
             * Only init writes it, so instanceOrNull is null only until the first construction.
             */
            private set
        /**
         * Renamed on the JVM because the property's own getter already takes the name getInstance;
         * like instance, it throws before construction.
         */
        @JvmName("requireInstance") fun getInstance() = instance
        /**
         * isInitialized lets callers that may run before the instance is built check for it
         * instead of throwing.
         */
        val instanceOrNull: KwitAppAnalytics? get() = if (::instance.isInitialized) instance else null
    }

    init {
        instance = this
    }

    /** Amplitude gets events only while this is true (remote config `amplitude_disabled`). */
    var isAmplitudeEnabled = true

    /**
     * Holds the last id given to setUserId; logout sets it back to null.
     */
    var userId: String? = null
        private set

    /**
     * Recomputed on every read, so changing isAmplitudeEnabled takes effect from the next event or
     * property onward.
     */
    private val facades: List<AnalyticsFacade> get() = if (isAmplitudeEnabled) listOf(fir, amplitude) else listOf(fir)

    /** The analytics data of a shared screen: the screen, and the goal or statistic it shows. */
    data class ScreenShared(val screen: AppScreen, val goal: GoalKey? = null, val carac: DashboardStatisticType? = null, val destination: String? = null) {
        // logScreenShared reads the screen through this alias.
        val value get() = screen
    }

    private fun log(name: String, vararg params: Pair<String, Any?>) {
        val event = Event(name, *params)
        logger.debug { "[#ANALYTICS] $event" }
        // Each facade is tried in turn: a failure in one does not stop the next from getting the
        // event, and the error goes to assertionFailed, not to the caller.
        for (facade in facades) {
            try {
                facade.logEvent(event)
            } catch (e: Exception) {
                assertionFailed(e, "[#ANALYTICS] Failed to log $name")
            }
        }
    }

    /**
     * Unlike log, this does not catch failures, so they reach the caller.
     */
    fun setUserProperty(key: String, value: Any?) = facades.forEach { it.setUserProperty(key, value) }

    /**
     * resetSession is passed unchanged to each facade; logout passes true.
     */
    fun setUserId(id: String?, resetSession: Boolean) {
        userId = id
        facades.forEach { it.setUserID(id, resetSession) }
    }

    /** The user properties of the signed-in user. */
    fun setup(model: AppUserModel) {
        setUserProperty("isPremium", model.isPremium)
        // The phase property is null while currentPhaseId is null.
        setUserProperty("phase", model.currentPhaseId?.name)
        setUserProperty("notificationsEnabled", localNotifications.enabled)
        setUserProperty("launchCount", localState.launchCount)
        // Only the language code of the first configured locale is sent, for example "fr" for
        // fr-FR.
        setUserProperty("language", context.resources.configuration.locales[0]?.language)
        updateGexOfferingsUserProperty()
    }

    fun updateGexOfferingsUserProperty() {
        // Set to null while KwitApp.instance or its remote configs are unavailable; call again
        // once they load to send the real value.
        setUserProperty("gexOfferings", KwitApp.instance?.remoteConfigs?.gexOfferingsConfig?.userPropertyValue)
    }

    /**
     * Clears the id and resets the session on each facade.
     */
    fun logout() = setUserId(null, true)

    fun logAppLaunched() = log("appLaunched")
    fun logAppInForeground() = log("appInForeground")
    fun logAppInBackground() = log("appInBackground")
    /**
     * Screens are sent in their asString form, not as objects.
     */
    fun logScreenDisplayed(screen: AppScreen) = log("screenDisplayed", "screen" to screen.asString)
    fun logStartOBScreenDisplayed(screen: AppScreen) = log("startOBScreenDisplayed", "screen" to screen.asString)
    fun logOnboardingStep(stepName: String) = log("onboardingStep", "step" to stepName)
    fun logPhaseChosen(phase: CPPhase.Id) = log("phaseChosen", "phase" to phase.name)
    /**
     * provider stays null when the caller gives none.
     */
    fun logAccountCreated(provider: String? = null) = log("accountCreated", "provider" to provider)
    fun logLogin(provider: String?) = log("login", "provider" to provider)
    fun logLogout() = log("logout")
    fun logLegalSection(section: LegalSection) = log("legalSection", "section" to section.name)
    fun logUserDisconnectedFromSession(previousUserId: String?) = log("userDisconnectedFromSession", "previousUserId" to previousUserId)
    fun logRestart() = log("restart")
    fun logAccountDeleted() = log("accountDeleted")
    fun logAccountDeletionReason(reason: AccountDeletionReason) = log("accountDeletionReason", "reason" to reason.name)
    fun logAccountDeletionConfirmationScreenDisplayed() = log("accountDeletionConfirmationScreenDisplayed")
    fun logNotificationOpened(analytics: String) = log("notificationOpened", "notification" to analytics)
    fun logNotificationsInvitationOpened(source: String) = log("notificationsInvitationOpened", "source" to source)
    fun logNotificationsInvitationDismissed(source: String) = log("notificationsInvitationDismissed", "source" to source)
    fun logNotificationsPermissionSet(granted: Boolean, source: String) = log("notificationsPermissionSet", "granted" to granted, "source" to source)
    fun logDeeplinkTriggered(name: String) = log("deeplinkTriggered", "name" to name)
    /**
     * Only the exception's message is sent, and it may be null.
     */
    fun logRemoteConfigFetchingError(error: Exception) = log("remoteConfigFetchingError", "error" to error.message)
    fun logUnauthenticatedCloudFunction(name: String) = log("unauthenticatedCloudFunction", "name" to name)
    /**
     * context is sent as its toString, or null.
     */
    fun logDatabaseAuthError(code: Int, message: String?, details: String?, context: Any?) =
        log("databaseAuthError", "code" to code, "message" to message, "details" to details, "context" to context?.toString())

    /**
     * Optional details that are missing are sent as null: logDashboardAction("tap") sends stat,
     * category and stepId as null.
     */
    fun logDashboardAction(action: String, stat: DashboardStatisticType? = null, category: String? = null, stepId: CPStep.Id? = null) =
        log("dashboardAction", "action" to action, "stat" to stat?.name, "category" to category, "stepId" to stepId?.name)
    fun logDiaryAction(action: String) = log("diaryAction", "action" to action)
    fun logStatsAction(action: String) = log("statsAction", "action" to action)
    fun logExploreAction(action: String) = log("exploreAction", "action" to action)
    fun logPlusAction(action: String) = log("plusAction", "action" to action)
    fun logProfileAction(action: ProfileActionType) = log("profileAction", "action" to action.name)
    fun logPersonalGoalsAction(action: PersonalGoalsAction) = log("personalGoalsAction", "action" to action.name)

    fun logPaywallOpened(type: PaywallType, source: PaywallSource, offeringId: String?) =
        log("paywallOpened", "type" to type.name, "source" to source.name, "offeringId" to offeringId)
    /**
     * Shared by the four purchase events below, which differ only in their event name; the offer
     * is sent as its toString.
     */
    private fun logPurchase(name: String, offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?) =
        log(name, "offer" to offer.toString(), "source" to source.name, "type" to type.name, "offeringId" to offeringId)
    fun logPurchaseStarted(offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?) = logPurchase("purchaseStarted", offer, source, type, offeringId)
    fun logPurchaseCompleted(offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?) = logPurchase("purchaseCompleted", offer, source, type, offeringId)
    fun logPurchaseCancelled(offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?) = logPurchase("purchaseCancelled", offer, source, type, offeringId)
    fun logPurchaseError(offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?) = logPurchase("purchaseError", offer, source, type, offeringId)
    fun logPurchasesRestored() = log("purchasesRestored")

    /**
     * The page is sent by its enum name.
     */
    fun logPageWithSuggestionsDislayed(page: SuggestionPageId) = log("pageWithSuggestionsDisplayed", "page" to page.name)
    fun logSuggestionTapped(page: SuggestionPageId) = log("suggestionTapped", "page" to page.name)
    fun logSuggestionUsedInSavedData(page: SuggestionPageId) = log("suggestionUsedInSavedData", "page" to page.name)

    fun logSmokingStatusDisplayed() = log("smokingStatusDisplayed")
    fun logSmokingStatusCompleted() = log("smokingStatusCompleted")
    fun logDailyCheckinStarted() = log("dailyCheckinStarted")
    /**
     * Only whether a note exists is sent, never the note itself; a blank or null note counts as
     * none.
     */
    fun logDailyCheckinCompleted(checkin: DailyCheckin) =
        log("dailyCheckinCompleted", "confidence" to checkin.confidence?.name, "category" to checkin.category?.name, "hasNote" to !checkin.note.isNullOrBlank())
    fun logMotivationCardDrawn(cardId: Int, source: String) = log("motivationCardDrawn", "cardId" to cardId, "source" to source)
    fun logBreathingExerciseStarted(exercise: BreathingExercise) = log("breathingExerciseStarted", "exercise" to exercise.name)
    fun logBreathingExerciseCompleted(exercise: BreathingExercise) = log("breathingExerciseCompleted", "exercise" to exercise.name)
    fun logJitOnboardingSkipped(screen: String, page: Int) = log("jitOnboardingSkipped", "screen" to screen, "page" to page)
    fun logJitOnboardingCompleted(screen: String) = log("jitOnboardingCompleted", "screen" to screen)
    /**
     * Ids of any type are sent in their string form.
     */
    fun logExploreArticleOpened(id: Any, status: ExploreArticleStatus) = log("exploreArticleOpened", "id" to id.toString(), "status" to status.name)
    fun logExploreArticleClosed(id: Any) = log("exploreArticleClosed", "id" to id.toString())
    fun logExploreKeywordOpened(id: Any) = log("exploreKeywordOpened", "id" to id.toString())
    fun logGoalUnlocked(key: GoalKey) = log("goalUnlocked", "goal" to key.string)
    fun logSeveralGoalsUnlocked(category: GoalCategory?) = log("severalGoalsUnlocked", "category" to category?.name)
    fun logTrophyUnlocked(type: TrophyType) = log("trophyUnlocked", "trophy" to type.name)
    fun logAvatarSet(isForceOpened: Boolean, avatar: Any?) = log("avatarSet", "isForceOpened" to isForceOpened, "avatar" to avatar?.toString())
    /**
     * The destination argument takes priority over the one in the event. For example, with a null
     * argument and event.destination "x", "x" is sent; with both null, null is sent.
     */
    fun logScreenShared(event: ScreenShared, destination: String?) =
        log("screenShared", "screen" to event.value.asString, "goal" to event.goal?.string, "stat" to event.carac?.name, "destination" to (destination ?: event.destination))
}

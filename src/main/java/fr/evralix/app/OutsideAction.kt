/*
 * Models the requests that reach the app from outside as a sealed hierarchy and converts them to
 * and from flat string maps. Each case writes its fields through params(). toMap adds the case's
 * simple class name under ACTION and the analytics source under ANALYTICS, then drops null values.
 * parseOutsideAction switches on that name and rebuilds the case, reading enums by name and ids
 * from their string forms. A key written in params() must be read back under the same name, and
 * renaming a case makes maps written before the rename unparseable.
 */
package fr.evralix.app

import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.community.CommunityNotifType
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.goals.GoalCategory
import java.time.Instant

/**
 * What the app is asked to show from outside: a notification tap, a deep link or a widget.
 * [toMap] writes it into the string map a notification or widget intent carries, and
 * [parseOutsideAction] reads it back.
 */
sealed class OutsideAction {
    /** The parameters written next to the action's name. */
    protected open fun params(): Map<String, String?> = emptyMap()

    /** The map carried by an intent; [analytics] names the source in the analytics events. */
    fun toMap(analytics: String?): Map<String, String> =
        (params() + (ACTION to this::class.simpleName) + (ANALYTICS to analytics))
            .filterValues { it != null }.mapValues { it.value!! }

    data class ActionActivatePierreFabre(val network: String?) : OutsideAction() {
        override fun params() = mapOf("network" to network)
    }
    data class ActionShowActivationCode(val code: String) : OutsideAction() {
        override fun params() = mapOf("code" to code)
    }
    object ActionShowBpcoSurvey : OutsideAction()
    object ActionShowBreathingExercise : OutsideAction()
    object ActionShowConsultationReminder : OutsideAction()
    object ActionShowCraving : OutsideAction()
    object ActionShowDailyAffirmation : OutsideAction()
    object ActionShowDailyCheckin : OutsideAction()
    object ActionShowDashboard : OutsideAction()
    /**
     * Written by enum name; parsing a name with no matching constant gives no action at all.
     */
    data class ActionShowDashboardStats(val statisticType: DashboardStatisticType) : OutsideAction() {
        override fun params() = mapOf("statisticType" to statisticType.name)
    }
    /**
     * Only subcategory may be missing: toMap drops it, and parsing gives null back.
     */
    data class ActionShowExploreArticle(val articleId: ExploreArticleId, val subcategory: ExploreSubcategoryId?) : OutsideAction() {
        override fun params() = mapOf("articleId" to articleId.asString, "subcategory" to subcategory?.asString)
    }
    data class ActionShowExploreSubcategory(val subcategory: ExploreSubcategoryId?, val articleId: ExploreArticleId?) : OutsideAction() {
        override fun params() = mapOf("subcategory" to subcategory?.asString, "articleId" to articleId?.asString)
    }
    data class ActionShowGoalCategory(val category: GoalCategory) : OutsideAction() {
        override fun params() = mapOf("category" to category.name)
    }
    data class ActionShowMessage(val type: CommunityNotifType, val messageId: String?) : OutsideAction() {
        override fun params() = mapOf("type" to type.name, "messageId" to messageId)
    }
    object ActionShowMemory : OutsideAction()
    object ActionShowNextGoal : OutsideAction()
    /** A paywall: the offer's own one when [targetOffer] is set, otherwise one of [paywallType]. */
    data class ActionShowPaywall(val paywallType: PaywallType?, val targetOffer: PremiumOffer?, val source: PaywallSource) : OutsideAction() {
        /**
         * For a link to an offer: no paywall type, and the source is standardDeeplink.
         */
        constructor(offer: PremiumOffer) : this(null, offer, PaywallSource.standardDeeplink)
        val offer get() = targetOffer
        /**
         * The offer is written with toString and read back with PremiumOffer.parse, so the two
         * forms must stay in step.
         */
        override fun params() = mapOf("paywallType" to paywallType?.name, "offer" to targetOffer?.toString(), "source" to source.name)
    }
    /** The personal goal created at [id], or the list of personal goals when null. */
    data class ActionShowPersonalGoal(val id: Instant?) : OutsideAction() {
        /**
         * The Instant is written as epoch milliseconds; one second after the epoch is written as
         * "1000".
         */
        override fun params() = mapOf("id" to id?.toEpochMilli()?.toString())
    }
    object ActionShowPlusScreen : OutsideAction()
    object ActionShowRandomMotivationCard : OutsideAction()
    object ActionShowStats : OutsideAction()
    data class ActionShowWhatsNew(val topic: WhatsNewTopic) : OutsideAction() {
        override fun params() = mapOf("topic" to topic.name)
    }
    object ShowSubstituteTutorial : OutsideAction()

    /**
     * Logs show the case name followed by its params map, nulls included.
     */
    override fun toString(): String = this::class.simpleName + params()

    companion object {
        /**
         * Reserved keys: a case's params must not use "action" or "analytics", because toMap adds
         * its own pairs after params() and they replace any with the same key.
         */
        const val ACTION = "action"
        const val ANALYTICS = "analytics"

        /** The action of an intent's map, or null when the map holds none or an unknown one. */
        fun parseOutsideAction(map: Map<String, String>): OutsideAction? {
            // Looks up an enum constant by its exact name; a missing key or an unknown name gives
            // null.
            fun <E : Enum<E>> enum(values: Array<E>, key: String) = map[key]?.let { name -> values.firstOrNull { it.name == name } }
            // Compared with the simple class names that toMap wrote; a missing or unknown ACTION
            // falls to else and gives null.
            return when (map[ACTION]) {
                ActionActivatePierreFabre::class.simpleName -> ActionActivatePierreFabre(map["network"])
                // The return null exits the whole function, so a missing required field yields no
                // action rather than a partial one.
                ActionShowActivationCode::class.simpleName -> ActionShowActivationCode(map["code"] ?: return null)
                ActionShowBpcoSurvey::class.simpleName -> ActionShowBpcoSurvey
                ActionShowBreathingExercise::class.simpleName -> ActionShowBreathingExercise
                ActionShowConsultationReminder::class.simpleName -> ActionShowConsultationReminder
                ActionShowCraving::class.simpleName -> ActionShowCraving
                ActionShowDailyAffirmation::class.simpleName -> ActionShowDailyAffirmation
                ActionShowDailyCheckin::class.simpleName -> ActionShowDailyCheckin
                ActionShowDashboard::class.simpleName -> ActionShowDashboard
                ActionShowDashboardStats::class.simpleName -> ActionShowDashboardStats(enum(DashboardStatisticType.values(), "statisticType") ?: return null)
                ActionShowExploreArticle::class.simpleName -> ActionShowExploreArticle(
                    ExploreArticleId(map["articleId"] ?: return null), map["subcategory"]?.let(::ExploreSubcategoryId))
                // Both fields are optional here, so this case parses even when neither is present.
                ActionShowExploreSubcategory::class.simpleName -> ActionShowExploreSubcategory(
                    map["subcategory"]?.let(::ExploreSubcategoryId), map["articleId"]?.let(::ExploreArticleId))
                ActionShowGoalCategory::class.simpleName -> ActionShowGoalCategory(enum(GoalCategory.values(), "category") ?: return null)
                ActionShowMessage::class.simpleName -> ActionShowMessage(enum(CommunityNotifType.values(), "type") ?: return null, map["messageId"])
                ActionShowMemory::class.simpleName -> ActionShowMemory
                ActionShowNextGoal::class.simpleName -> ActionShowNextGoal
                // paywallType may come back null, and the source defaults to notification when it
                // is absent or unknown.
                ActionShowPaywall::class.simpleName -> ActionShowPaywall(
                    enum(PaywallType.values(), "paywallType"), PremiumOffer.parse(map["offer"]),
                    enum(PaywallSource.values(), "source") ?: PaywallSource.notification)
                // An id that is not a number is treated like no id, which shows the list.
                ActionShowPersonalGoal::class.simpleName -> ActionShowPersonalGoal(map["id"]?.toLongOrNull()?.let(Instant::ofEpochMilli))
                ActionShowPlusScreen::class.simpleName -> ActionShowPlusScreen
                ActionShowRandomMotivationCard::class.simpleName -> ActionShowRandomMotivationCard
                ActionShowStats::class.simpleName -> ActionShowStats
                ActionShowWhatsNew::class.simpleName -> ActionShowWhatsNew(enum(WhatsNewTopic.values(), "topic") ?: return null)
                ShowSubstituteTutorial::class.simpleName -> ShowSubstituteTutorial
                else -> null
            }
        }
    }
}

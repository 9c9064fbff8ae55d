/*
 * Maps each app event or user action to the trophy types to re-evaluate after it.
 * trophiesToRefresh builds the list for each constant. Some entries depend on the session's
 * premium state, the notification permission or the breathing exercise just done. listOfNotNull
 * drops an entry when it resolves to null.
 */
package fr.evralix.app.model.trophies

import com.revenuecat.purchases.PeriodType
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.BreathingExercise
import fr.evralix.model.trophies.TrophyType.*

enum class TrophyRefreshContext {
    APP_LAUNCH,
    AVATAR,
    DAILY_CHECKIN,
    CRAVING,
    SMOKE,
    BREATHE,
    FRIEND_INVITATION,
    SHARE,
    ARTICLE_READ,
    SURVEY_COMPLETED,
    MOTIVATION_WITH_SHAKE,
    NOTIFICATIONS_SET,
    MEMORY,
    premiumPurchased,
    ;

    fun trophiesToRefresh(
        session: UiUserSession,
        hasNotificationsAuthorization: Boolean,
        breathingExercise: BreathingExercise?
    ) = when (this) {
        // The launch list is the broadest. Only the premium trophy and dontMissAThing can be
        // absent from it; every entry after the plus is always included.
        APP_LAUNCH -> listOfNotNull(
            freshStart, engagedKwitter, perfectWeek, perfectMonth, statistician,
            session.checkPremiumTrophies(),
            dontMissAThing.takeIf { hasNotificationsAuthorization },
        ) + listOf(
            breathingCalmsMe, breathingExpert,
            completedAllPersonalGoals,
            masterOfEmotions,
            ultimateStrategist,
            selfConfidence,
            expertInEmotions,
            writer,
            innerPeace,
            touchHappiness,
            firstRead, curiousExplorer
        )

        DAILY_CHECKIN -> listOfNotNull(
            expertInEmotions,
            selfConfidence,
            masterOfEmotions,
            innerPeace,
            touchHappiness,
            statistician,
            dontMissAThing.takeIf { hasNotificationsAuthorization },
        )

        // A null exercise still adds breathingCalmsMe and breathingExpert here, only without a
        // first-breath trophy.
        CRAVING -> listOfNotNull(
            statistician, resistTemptation, ultimateStrategist,
        ) + breathingExercise.checkBreathingTrophies()

        SMOKE -> listOf(statistician)
        BREATHE -> breathingExercise.checkBreathingTrophies()
        FRIEND_INVITATION -> listOf(ambassador, superAmbassador)
        SHARE -> listOf(superAmbassador)
        ARTICLE_READ -> listOf(firstRead, curiousExplorer)
        SURVEY_COMPLETED -> listOf(superResponder)
        MOTIVATION_WITH_SHAKE -> listOf(cocktail)
        NOTIFICATIONS_SET -> listOfNotNull(
            dontMissAThing.takeIf { hasNotificationsAuthorization }
        )

        MEMORY -> listOf(
            firstWriting,
            writer
        )

        premiumPurchased -> listOfNotNull(
            session.checkPremiumTrophies()
        )

        AVATAR -> listOf(iAmTheKing)
    }

    // Gives winningTry to a premium user whose entitlement is in a trial period and
    // importanceOfChange to other premium users. It returns null for non-premium users, and
    // callers drop that result through listOfNotNull.
    private fun UiUserSession.checkPremiumTrophies() = if (model.isPremium) {
        if (model.entitlementStatus.get()?.periodType == PeriodType.TRIAL) {
            winningTry
        } else {
            importanceOfChange
        }
    } else {
        null
    }

    // The list always has breathingCalmsMe first and breathingExpert last. The first-breath trophy
    // for the given exercise goes between them, so the list has three entries, or two when the
    // exercise is null.
    private fun BreathingExercise?.checkBreathingTrophies() = buildList {
        add(breathingCalmsMe)
        when (this@checkBreathingTrophies) {
            BreathingExercise.calm -> add(firstCalmBreath)
            BreathingExercise.energy -> add(firstEnergyBreath)
            BreathingExercise.heal -> add(firstRegenerationBreath)
            BreathingExercise.focus -> add(firstFocusBreath)
            null -> {}
        }
        add(breathingExpert)
    }

    // Returns firstRead and curiousExplorer only when the model has explore enabled; otherwise it
    // returns an empty list.
    private fun UiUserSession.exploreTrophies() = if (model.hasExplore) {
        listOf(firstRead, curiousExplorer)
    } else {
        emptyList()
    }
}

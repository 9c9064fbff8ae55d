/*
 * Maps each in-app event to the list of trophy types that should be re-evaluated after it happens.
 * The sealed subclasses carry the event and any detail that changes the result, such as the
 * breathing exercise used or the personal goal type. Callers read trophiesToRefresh, which
 * combines fixed trophy lists with three private helpers. Two of those helpers read global state,
 * the current user session and the app's notification permission, at the moment of the read.
 * Because of that, the same context can give different lists at different times.
 */
package fr.evralix.android.features.trophies.model

import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType

import fr.evralix.android.enums.NotifInvitSource
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.BreathingExercise
import fr.evralix.model.PersonalGoalType

sealed class TrophyRefreshContext {
    data object appLaunch : TrophyRefreshContext()
    data class dailyCheckin(val fromNotifRequest: Boolean = false) : TrophyRefreshContext()
    data class craving(val whileBreathing: BreathingExercise? = null) : TrophyRefreshContext()
    data object smoke : TrophyRefreshContext()
    data class breathe(val type: BreathingExercise) : TrophyRefreshContext()
    data object friendInvitation : TrophyRefreshContext()
    data object share : TrophyRefreshContext()
    data object articleRead : TrophyRefreshContext()
    data object surveyCompleted : TrophyRefreshContext()
    data object motivationWithShake : TrophyRefreshContext()
    data class notificationsSet(val source: NotifInvitSource? = null) : TrophyRefreshContext()
    data class personalGoalCompleted(val type: PersonalGoalType) : TrophyRefreshContext()
    data object premiumPurchased : TrophyRefreshContext()
    data object memory : TrophyRefreshContext()
    data object avatar : TrophyRefreshContext()

    /**
     * The getter runs again on every access, so session and permission changes show up on the next
     * read. The when expression must cover every sealed subclass, so adding a subclass needs a new
     * branch here.
     */
    val trophiesToRefresh: List<TrophyType>
        get() = when (this) {
            is appLaunch -> {
                buildList {
                    addAll(listOf(
                        TrophyType.freshStart,
                        TrophyType.engagedKwitter,
                        TrophyType.perfectWeek,
                        TrophyType.perfectMonth,
                        TrophyType.statistician,
                        TrophyType.iAmTheKing,
                    ))
                    // This adds nothing unless the current session is premium, so on launch the
                    // list grows only for premium users.
                    addAll(checkPremiumTrophies())
                    addAll(checkNotificationsAuthorization())
                    addAll(listOf(
                        TrophyType.breathingCalmsMe,
                        TrophyType.breathingExpert,
                        TrophyType.completedAllPersonalGoals,
                        TrophyType.masterOfEmotions,
                        TrophyType.ultimateStrategist,
                        TrophyType.selfConfidence,
                        TrophyType.expertInEmotions,
                        TrophyType.writer,
                        TrophyType.innerPeace,
                        TrophyType.touchHappiness,
                        TrophyType.firstRead,
                        TrophyType.curiousExplorer,
                    ))
                }
            }
            is dailyCheckin -> {
                buildList {
                    addAll(listOf(
                        TrophyType.expertInEmotions,
                        TrophyType.selfConfidence,
                        TrophyType.masterOfEmotions,
                        TrophyType.innerPeace,
                        TrophyType.touchHappiness,
                        TrophyType.statistician,
                    ))
                    // The notification trophy is checked here only when the check-in came from a
                    // notification request; otherwise only the six listed trophies are returned.
                    if (fromNotifRequest) addAll(checkNotificationsAuthorization())
                }
            }
            is craving -> {
                buildList {
                    addAll(listOf(
                        TrophyType.statistician,
                        TrophyType.resistTemptation,
                        TrophyType.ultimateStrategist,
                    ))
                    // A craving logged without a breathing exercise adds no breathing trophies.
                    whileBreathing?.let { addAll(checkBreathingTrophies(it)) }
                }
            }
            is smoke -> listOf(TrophyType.statistician)
            is breathe -> checkBreathingTrophies(type)
            is friendInvitation -> listOf(TrophyType.ambassador, TrophyType.superAmbassador)
            is share -> listOf(TrophyType.superAmbassador)
            is articleRead -> listOf(TrophyType.firstRead, TrophyType.curiousExplorer)
            is surveyCompleted -> listOf(TrophyType.superResponder)
            is motivationWithShake -> listOf(TrophyType.cocktail)
            is personalGoalCompleted -> listOf(
                if (type == PersonalGoalType.money) TrophyType.completedMoneyPersonalGoal
                else TrophyType.completedTimePersonalGoal,
                TrophyType.completedAllPersonalGoals
            )
            is notificationsSet -> buildList {
                addAll(checkNotificationsAuthorization())
            }
            is memory -> listOf(TrophyType.firstWriting, TrophyType.writer)
            is premiumPurchased -> checkPremiumTrophies()
            is avatar -> listOf(TrophyType.iAmTheKing)
        }

    private fun checkPremiumTrophies(): List<TrophyType> {
        val model = UiUserSession.current?.model
        // A missing session, a missing model, or an isPremium of false or null all give an empty
        // list.
        if (model?.isPremium != true) return emptyList()
        val info: EntitlementInfo? = model.entitlementStatus.get()
        return buildList {
            // A null entitlement falls to the else branch. So a premium user with no entitlement
            // info gets importanceOfChange, not winningTry.
            if (info?.periodType == PeriodType.TRIAL) {
                add(TrophyType.winningTry)
            } else {
                add(TrophyType.importanceOfChange)
            }
        }
    }

    private fun checkNotificationsAuthorization(): List<TrophyType> {
        val app = KwitApp.instance
        // A missing app instance, or a permission value that is null, counts as not authorized.
        val authorized = app?.localNotifications?.hasPermission?.get() == true
        return if (authorized) listOf(TrophyType.dontMissAThing) else emptyList()
    }

    private fun checkBreathingTrophies(exercise: BreathingExercise): List<TrophyType> {
        val base = mutableListOf(
            TrophyType.breathingCalmsMe,
        )
        // The result order is general, then exercise-specific, then expert. For example, calm
        // gives [breathingCalmsMe, firstCalmBreath, breathingExpert].
        when (exercise) {
            BreathingExercise.energy -> base.add(TrophyType.firstEnergyBreath)
            BreathingExercise.heal -> base.add(TrophyType.firstRegenerationBreath)
            BreathingExercise.calm -> base.add(TrophyType.firstCalmBreath)
            BreathingExercise.focus -> base.add(TrophyType.firstFocusBreath)
        }
        base.add(TrophyType.breathingExpert)
        return base
    }
}

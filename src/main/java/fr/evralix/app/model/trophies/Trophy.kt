/*
 * Tracks one trophy's unlock history and progress counter, recomputes that counter from the user
 * session's recorded activity, and decides whether a new unlock date is due. A caller invokes
 * unlockIfPossible, which refreshes the counter through refreshProgression, applies a plain
 * threshold, a repeat rule or a custom check, and then appends the current instant through unlock.
 * Unlock dates are held twice, in an observable Var and in Compose state, and unlock writes both,
 * so statusObs and status agree. The full date list is then written through the session's editor.
 * getTrophyImage picks the drawable for a type in its locked or unlocked state.
 */
package fr.evralix.app.model.trophies

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmotionCategory
import fr.evralix.model.explore.ExploreArticleReadStatus
import fr.evralix.model.trophies.TrophyType
import fr.evralix.stdlib.DayOfWeek
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.obs.Var
import fr.evralix.android.R
import fr.evralix.app.model.trophies.TrophyStatus.*
import fr.evralix.model.trophies.TrophyType.*

class Trophy(
    val type: TrophyType,
    unlockDates0: List<Instant>)
{
    // Unlock dates for observers of the Var-based library; kept in step with unlockDates, since
    // unlock appends the same instant to both and nothing else can set them.
    var unlockDatesObs by Var(unlockDates0)
        private set
    // Compose-observed copy of the unlock dates; its size drives status, the repeat rule and the
    // baselines used by ultimateStrategist and selfConfidence.
    var unlockDates by mutableStateOf(unlockDates0)
        private set
    // Starts at 0 on every construction and is only set by refreshProgression, so it means nothing
    // until that has run; types without a branch there keep it at 0.
    var counter by mutableIntStateOf(0)
        private set

    // A trophy counts as unlocked once it has at least one unlock date, whether or not it is
    // repeatable; this reads the Var copy while status reads the Compose copy.
    val statusObs get() = if (unlockDatesObs.isEmpty()) TrophyStatus.locked else TrophyStatus.unlocked
    val status get() = if (unlockDates.isEmpty()) TrophyStatus.locked else TrophyStatus.unlocked
    val threshold get() = type.threshold

    override fun toString(): String {
        return "Trophy(type = ${type.name}, counter = $counter, threshold = $threshold,numberOfUnlockedDates = ${unlockDates.size})"
    }

    // A repeatable trophy earns its next unlock only when the counter covers one more full
    // threshold than already unlocked. Example with threshold 5 and two unlock dates: counter 14
    // gives 14 - 10 = 4, not enough; counter 15 gives 5, so a third unlock is allowed.
    private val canRepeatableTrophyBeUnlocked get() =
        type.canBeRepeated && counter > 0 && when (unlockDates.size) {
            // With no unlocks yet this is a plain threshold check; the else arm reduces to counter
            // >= (unlocks + 1) * threshold.
            0 -> counter >= threshold
            else -> counter - unlockDates.size * threshold >= threshold
        }

    // Recomputes counter for the types that have a branch below. Several branches return without
    // touching counter when TrophyData.startDate is null or a sequence check fails, leaving the
    // previous value in place.
    fun refreshProgression(session: UiUserSession) {
        if (!type.canBeRepeated && status != TrophyStatus.locked) return // Don't update progression of unlocked non-repeatable trophies.
        when (type) {
            // These three share one day-streak count and are told apart only by their thresholds
            // and by which rule unlockIfPossible applies to them.
            TrophyType.engagedKwitter, TrophyType.perfectWeek, TrophyType.perfectMonth -> {
                counter = TrophyData.daysStreakProgression.count
            }
            TrophyType.superAmbassador -> {
                counter = TrophyData.sharesProgression.count
            }
            TrophyType.breathingCalmsMe -> {
                val startDate = TrophyData.startDate ?: return
                // App breathing sessions and craving diary entries whose attempted strategy was a
                // breathing exercise both count, but only those dated strictly after startDate.
                val appBreathingExerciseCount = session.model.breathingExercises.count { it.date > startDate }
                val diaryBreathingExerciseCount = session.model.diaryEventsAll.filter{it.type == DiaryEvent.Type.craving && it.attempt?.strategy == CopingStrategy.breathingExercise}.count{it.date > startDate}
                counter = appBreathingExerciseCount + diaryBreathingExerciseCount
            }
            TrophyType.breathingExpert -> {
                // Counts how many of the four first-breath trophies in TrophyData.trophies are
                // already unlocked, so only unlocks recorded before this refresh are seen.
                counter = TrophyData.trophies.count { it.status == TrophyStatus.unlocked && (it.type == TrophyType.firstCalmBreath || it.type == TrophyType.firstFocusBreath || it.type == TrophyType.firstEnergyBreath || it.type == TrophyType.firstRegenerationBreath) }
            }
            TrophyType.masterOfEmotions -> {
                // Sorted days of all daily check-ins; stop without updating the counter as soon as a day doesn't follow the previous week day (except Mondays).
                val sortedDailyCheckinDays = session.model.dailyCheckins.map{it.date.toZonedDateTime()}.sorted()

                // The first check-in is never added, so consecutive days give one less than their
                // number. Example: Mon, Tue, Wed adds Tue and Wed, giving counter 2; Thu followed
                // by Sat returns and keeps the old counter.
                val daysForATrophyUnlockPart = mutableListOf<LocalDate>()
                for (i in 1..<sortedDailyCheckinDays.size) {
                    // A day passes if its weekday index is exactly one more than the previous
                    // entry's, or if it is a Monday; two check-ins on the same non-Monday weekday
                    // fail this test.
                    if ((sortedDailyCheckinDays[i].dayOfWeek.indexStartingAtMonday == sortedDailyCheckinDays[i-1].dayOfWeek.indexStartingAtMonday + 1) || sortedDailyCheckinDays[i].dayOfWeek == DayOfWeek.MONDAY)
                        daysForATrophyUnlockPart.add(sortedDailyCheckinDays[i].localDate)
                    else return
                }
                counter = daysForATrophyUnlockPart.size
            }
            TrophyType.ultimateStrategist -> {
                val startDate = TrophyData.startDate ?: return
                val diaryCravingEventsSinceStartDate = session.model.allDiaryEventsOfType(DiaryEvent.Type.craving).filter{it.date > startDate}
                val keyStrategies =
                    listOf(
                        CopingStrategy.motivation,
                        CopingStrategy.resist,
                        CopingStrategy.drinkWater,
                        CopingStrategy.breathingExercise
                    )
                // Each earlier unlock raises the bar by one; the size-plus-one formula also gives
                // 1 when the list is empty, so both arms agree.
                val keyStrategiesMinScore = if (unlockDates.isEmpty()) 1 else unlockDates.size + 1
                // Counter is how many of the four key strategies reached that minimum. Example
                // after one unlock (minimum 2): motivation used 3 times, resist once and the
                // others never gives counter 1.
                counter = keyStrategies.count{ strategy ->
                    diaryCravingEventsSinceStartDate.count{it.attempt?.strategy == strategy } >= keyStrategiesMinScore
                }
            }
            TrophyType.selfConfidence -> {
                // Only check-ins after the latest unlock count, falling back to startDate before
                // the first unlock and giving up if neither exists.
                val previousUnlockedDate = unlockDates.lastOrNull() ?: TrophyData.startDate ?: return
                // Retrieve daily check-ins since previousUnlockedDate, else since startDate.
                val dailyCheckinsByRecency = session.model.dailyCheckins.filter{it.date > previousUnlockedDate}.sortedByDescending{it.date}
                // take(3) keeps the three newest; with fewer check-ins the counter can still be
                // set to 1 or 2.
                val lastThreeDailyCheckins = dailyCheckinsByRecency.take(3)

                var i = 0
                for (dailyCheckin in lastThreeDailyCheckins) {
                    // One check-in among those three that is neither confident nor highly
                    // confident returns at once, so counter keeps its previous value rather than
                    // dropping to a partial count.
                    if (dailyCheckin.confidence == Confidence.confident || dailyCheckin.confidence == Confidence.highlyConfident)
                        ++i
                    else return
                }

                counter = i
            }
            TrophyType.expertInEmotions -> {
                val startDate = TrophyData.startDate ?: return
                val dailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate }
                // Number of distinct emotion categories logged strictly after startDate.
                counter = dailyCheckInsSinceStartDate.map{it.category}.distinct().count()
            }
            TrophyType.innerPeace -> {
                val startDate = TrophyData.startDate ?: return
                val calmDailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate && it.category == EmotionCategory.calm }
                // Distinct emotions named across calm check-ins; a check-in with null emotions
                // adds nothing.
                counter = calmDailyCheckInsSinceStartDate.flatMap{it.emotions?: emptyList()}.distinct().count()
            }
            TrophyType.touchHappiness -> {
                val startDate = TrophyData.startDate ?: return
                val enjoymentDailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate && it.category == EmotionCategory.enjoyment }
                counter = enjoymentDailyCheckInsSinceStartDate.flatMap{it.emotions?: emptyList()}.distinct().count()
            }
            TrophyType.writer -> {
                val startDate = TrophyData.startDate ?: return
                // Memories created strictly after startDate; each later unlock needs one more
                // threshold's worth through canRepeatableTrophyBeUnlocked.
                counter = session.model.memories.count{it.creationDate > startDate}
            }
            TrophyType.statistician -> {
                // Unlike most branches this one has no start-date filter: it totals every diary
                // event, daily check-in and substitute use on record.
                val diaryEventsCount = session.model.diaryEventsAll.count()
                val dailyCheckInsCount = session.model.dailyCheckins.count()
                val substituteUsesCount = session.model.substituteUses.count()
                counter = diaryEventsCount + dailyCheckInsCount + substituteUsesCount
            }
            TrophyType.curiousExplorer -> {
                // Entries whose stored data is null do not count; only the readAgain status does.
                counter = session.model.articleUserData.values.count { it.get()?.status == fr.evralix.app.model.ExploreArticleReadStatus.readAgain }
            }
            else -> {}
        }
    }

    // Returns true only when a new unlock date was recorded. This guard repeats the one in
    // refreshProgression, so an unlocked non-repeatable trophy is neither refreshed nor unlocked
    // again.
    fun unlockIfPossible(session: UiUserSession): Boolean {
        if (!type.canBeRepeated && status != TrophyStatus.locked) return false // Can't unlock already unlocked non-repeatable trophies.

        // Must run before the checks below, which read the freshly computed counter.
        refreshProgression(session)

        when (type) {
            // Retrieve and compare progression.
            TrophyType.completedAllPersonalGoals,
            TrophyType.engagedKwitter,
            TrophyType.superAmbassador,
            TrophyType.breathingExpert,
            TrophyType.ultimateStrategist,
            TrophyType.selfConfidence,
            TrophyType.expertInEmotions,
            TrophyType.innerPeace,
            TrophyType.touchHappiness,
            TrophyType.statistician -> {
                // Compares the counter directly with the threshold, ignoring how many unlock dates
                // already exist.
                if (counter < threshold) return false
            }

            // Repeatable trophies.
            TrophyType.perfectWeek,
            TrophyType.perfectMonth,
            TrophyType.breathingCalmsMe,
            TrophyType.masterOfEmotions,
            TrophyType.writer,
            TrophyType.curiousExplorer -> {
                // Needs one more full threshold per existing unlock; see
                // canRepeatableTrophyBeUnlocked.
                if (!canRepeatableTrophyBeUnlocked) return false
            }

            // Custom.
            TrophyType.iAmTheKing -> return false
            // Unlocks as soon as any article has a read date, without using the counter.
            TrophyType.firstRead -> {
                if (session.model.articleUserData.values.none { it.get()?.readDate != null }) return false
            }

            else -> {}
        }

        // Types with no check above, including those reaching the else branch, arrive here
        // straight after the first guard.
        unlock(session)
        return true
    }

    // Appends the current instant to both stores, persists the whole list and then calls
    // TrophyData.filterTrophies with the session's hasExplore flag.
    private fun unlock(session: UiUserSession) {
        val now = Instant.now()
        // Assigning a new list rather than mutating it lets Compose see the change; both stores
        // receive the same instant so status and statusObs agree.
        unlockDates = unlockDates + now
        unlockDatesObs += now
        // The full list of dates is persisted, not just the newest one.
        // Stored under the app's trophy type of the same name.
        fr.evralix.android.features.trophies.model.TrophyType.entries.firstOrNull { it.name == type.name }
            ?.let { session.model.editor.setOwnedTrophy(it, unlockDates.map { date -> java.time.Instant.ofEpochMilli(date.epochMs) }) }

        // Reached even when no app trophy type shares this name, since firstOrNull then yields
        // null and the persist call is skipped.
        TrophyData.filterTrophies(session.model.hasExplore)
    }
}

/**
 * Both whens are expressions with no else, so the compiler requires every status and every type to
 * be mapped; adding a TrophyType value means adding a drawable in both branches.
 */
fun getTrophyImage(status: TrophyStatus, type: TrophyType) = when (status) {
    locked -> when(type) {
        engagedKwitter -> R.drawable.trophy_engaged_kwitter_locked
        perfectWeek -> R.drawable.trophy_perfect_week_locked
        perfectMonth -> R.drawable.trophy_perfect_month_locked
        ambassador -> R.drawable.trophy_ambassador_locked
        superAmbassador -> R.drawable.trophy_super_ambassador_locked
        resistTemptation -> R.drawable.trophy_resist_temptation_locked
        curiousExplorer -> R.drawable.trophy_curious_explorer_locked
        firstCalmBreath -> R.drawable.trophy_first_calm_breath_locked
        firstEnergyBreath -> R.drawable.trophy_first_energy_breath_locked
        firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_locked
        firstFocusBreath -> R.drawable.trophy_first_focus_breath_locked
        breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_locked
        breathingExpert -> R.drawable.trophy_breathing_expert_locked
        // These personal-goal types use badge_todo both locked and unlocked, so their image does
        // not change on unlock.
        completedMoneyPersonalGoal -> R.drawable.badge_todo
        completedTimePersonalGoal -> R.drawable.badge_todo
        completedAllPersonalGoals -> R.drawable.badge_todo
        masterOfEmotions -> R.drawable.trophy_master_of_emotions_locked
        superResponder -> R.drawable.trophy_super_responder_locked
        freshStart -> R.drawable.trophy_fresh_start_locked
        ultimateStrategist -> R.drawable.trophy_ultimate_strategist_locked
        iAmTheKing -> R.drawable.trophy_i_am_the_king_locked
        cocktail -> R.drawable.trophy_cocktail_locked
        selfConfidence -> R.drawable.trophy_self_confidence_locked
        statistician -> R.drawable.trophy_statistician_locked
        expertInEmotions -> R.drawable.trophy_expert_in_emotions_locked
        writer -> R.drawable.trophy_writer_locked
        firstWriting -> R.drawable.trophy_first_writing_locked
        innerPeace -> R.drawable.trophy_inner_peace_locked
        touchHappiness -> R.drawable.trophy_touch_happiness_locked
        requiredExpertise -> R.drawable.badge_todo
        engageYourCommunity -> R.drawable.badge_todo
        activeSupport -> R.drawable.badge_todo
        importanceOfChange -> R.drawable.trophy_importance_of_change_locked
        winningTry -> R.drawable.trophy_winning_try_locked
        dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_locked
        firstRead -> R.drawable.trophy_first_read_locked
    }
    // Must cover the same types as the locked branch; several community and goal types again fall
    // back to badge_todo.
    unlocked -> when(type) {
        engagedKwitter -> R.drawable.trophy_engaged_kwitter_unlocked
        perfectWeek -> R.drawable.trophy_perfect_week_unlocked
        perfectMonth -> R.drawable.trophy_perfect_month_unlocked
        ambassador -> R.drawable.trophy_ambassador_unlocked
        superAmbassador -> R.drawable.trophy_super_ambassador_unlocked
        resistTemptation -> R.drawable.trophy_resist_temptation_unlocked
        curiousExplorer -> R.drawable.trophy_curious_explorer_unlocked
        firstCalmBreath -> R.drawable.trophy_first_calm_breath_unlocked
        firstEnergyBreath -> R.drawable.trophy_first_energy_breath_unlocked
        firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_unlocked
        firstFocusBreath -> R.drawable.trophy_first_focus_breath_unlocked
        breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_unlocked
        breathingExpert -> R.drawable.trophy_breathing_expert_unlocked
        completedMoneyPersonalGoal -> R.drawable.badge_todo
        completedTimePersonalGoal -> R.drawable.badge_todo
        completedAllPersonalGoals -> R.drawable.badge_todo
        masterOfEmotions -> R.drawable.trophy_master_of_emotions_unlocked
        superResponder -> R.drawable.trophy_super_responder_unlocked
        freshStart -> R.drawable.trophy_fresh_start_unlocked
        ultimateStrategist -> R.drawable.trophy_ultimate_strategist_unlocked
        iAmTheKing -> R.drawable.trophy_i_am_the_king_unlocked
        cocktail -> R.drawable.trophy_cocktail_unlocked
        selfConfidence -> R.drawable.trophy_self_confidence_unlocked
        statistician -> R.drawable.trophy_statistician_unlocked
        expertInEmotions -> R.drawable.trophy_expert_in_emotions_unlocked
        writer -> R.drawable.trophy_writer_unlocked
        firstWriting -> R.drawable.trophy_first_writing_unlocked
        innerPeace -> R.drawable.trophy_inner_peace_unlocked
        touchHappiness -> R.drawable.trophy_touch_happiness_unlocked
        requiredExpertise -> R.drawable.badge_todo
        engageYourCommunity -> R.drawable.badge_todo
        activeSupport -> R.drawable.badge_todo
        importanceOfChange -> R.drawable.trophy_importance_of_change_unlocked
        winningTry -> R.drawable.trophy_winning_try_unlocked
        dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_unlocked
        firstRead -> R.drawable.trophy_first_read_unlocked
    }
}

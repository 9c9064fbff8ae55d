/*
 * Models one achievement: its unlock history, a progression counter, and the images and localized
 * texts derived from them. Callers use unlockIfPossible, which first recomputes counter from the
 * current session model and then checks a condition specific to the type, usually against its
 * threshold. When the check passes, unlock appends a date to both copies of the history, saves the
 * full list through the session editor and asks TrophyData to refilter. Status, image, description
 * and progression text are all read from unlockDates and counter, so they follow each unlock.
 */
package fr.evralix.android.features.trophies.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.android.R
import fr.evralix.android.extensions.getFirstLetterCapitalized
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.localizedString
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.getString
import fr.evralix.app.model.ExploreArticleType
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.formatted
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmotionCategory
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.obs.Var
import java.time.Instant
import java.time.format.FormatStyle
import kotlinx.collections.immutable.PersistentList

/**
 * unlockDates0 seeds both the Compose state and the observable Var, so both start with the same
 * history.
 */
class Trophy(val type: TrophyType, unlockDates0: PersistentList<Instant>) {
    /**
     * Held as Compose state so UI reading status, imageId or texts updates after an unlock. An
     * empty list means locked, and only unlock can change it.
     */
    var unlockDates by mutableStateOf(unlockDates0)
        private set
    /**
     * Holds the same dates as unlockDates for observers outside Compose. unlock appends the same
     * Instant to both, and the two must stay equal.
     */
    var unlockDatesObs by Var(unlockDates0)
        private set
    /**
     * Progression value shown by progressionText and compared with threshold. refreshProgression
     * recomputes it for the listed types. Any other type keeps whatever was last assigned, since
     * the setter is public.
     */
    var counter by mutableIntStateOf(0)
    /**
     * Key stem built from "trophy" plus the type's raw value passed through
     * getFirstLetterCapitalized. localizedTitle and localizedDescription add suffixes to it.
     */
    private val prefix get() = "trophy${type.rawValue.getFirstLetterCapitalized()}"

    /**
     * This when has no else branch, so each new TrophyType needs an entry here and in
     * unlockedImageId, or the code fails to compile.
     */
    val lockedImageId get() = when (type) {
        TrophyType.freshStart -> R.drawable.trophy_fresh_start_locked
        TrophyType.importanceOfChange -> R.drawable.trophy_importance_of_change_locked
        TrophyType.winningTry -> R.drawable.trophy_winning_try_locked
        TrophyType.dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_locked
        TrophyType.statistician -> R.drawable.trophy_statistician_locked
        TrophyType.engagedKwitter -> R.drawable.trophy_engaged_kwitter_locked
        TrophyType.perfectWeek -> R.drawable.trophy_perfect_week_locked
        TrophyType.perfectMonth -> R.drawable.trophy_perfect_month_locked
        TrophyType.ambassador -> R.drawable.trophy_ambassador_locked
        TrophyType.superAmbassador -> R.drawable.trophy_super_ambassador_locked
        TrophyType.resistTemptation -> R.drawable.trophy_resist_temptation_locked
        TrophyType.firstRead -> R.drawable.trophy_first_read_locked
        TrophyType.curiousExplorer -> R.drawable.trophy_curious_explorer_locked
        TrophyType.firstCalmBreath -> R.drawable.trophy_first_calm_breath_locked
        TrophyType.firstEnergyBreath -> R.drawable.trophy_first_energy_breath_locked
        TrophyType.firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_locked
        TrophyType.firstFocusBreath -> R.drawable.trophy_first_focus_breath_locked
        TrophyType.breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_locked
        TrophyType.breathingExpert -> R.drawable.trophy_breathing_expert_locked
        TrophyType.completedMoneyPersonalGoal -> R.drawable.trophy_completed_money_personal_goal_locked
        TrophyType.completedTimePersonalGoal -> R.drawable.trophy_completed_time_personal_goal_locked
        TrophyType.completedAllPersonalGoals -> R.drawable.trophy_completed_all_personal_goals_locked
        TrophyType.masterOfEmotions -> R.drawable.trophy_master_of_emotions_locked
        TrophyType.superResponder -> R.drawable.trophy_super_responder_locked
        TrophyType.ultimateStrategist -> R.drawable.trophy_ultimate_strategist_locked
        TrophyType.iAmTheKing -> R.drawable.trophy_i_am_the_king_locked
        TrophyType.cocktail -> R.drawable.trophy_cocktail_locked
        TrophyType.selfConfidence -> R.drawable.trophy_self_confidence_locked
        TrophyType.expertInEmotions -> R.drawable.trophy_expert_in_emotions_locked
        TrophyType.writer -> R.drawable.trophy_writer_locked
        TrophyType.firstWriting -> R.drawable.trophy_first_writing_locked
        TrophyType.innerPeace -> R.drawable.trophy_inner_peace_locked
        TrophyType.touchHappiness -> R.drawable.trophy_touch_happiness_locked
    }

    val unlockedImageId get() = when (type) {
        TrophyType.freshStart -> R.drawable.trophy_fresh_start_unlocked
        TrophyType.importanceOfChange -> R.drawable.trophy_importance_of_change_unlocked
        TrophyType.winningTry -> R.drawable.trophy_winning_try_unlocked
        TrophyType.dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_unlocked
        TrophyType.statistician -> R.drawable.trophy_statistician_unlocked
        TrophyType.engagedKwitter -> R.drawable.trophy_engaged_kwitter_unlocked
        TrophyType.perfectWeek -> R.drawable.trophy_perfect_week_unlocked
        TrophyType.perfectMonth -> R.drawable.trophy_perfect_month_unlocked
        TrophyType.ambassador -> R.drawable.trophy_ambassador_unlocked
        TrophyType.superAmbassador -> R.drawable.trophy_super_ambassador_unlocked
        TrophyType.resistTemptation -> R.drawable.trophy_resist_temptation_unlocked
        TrophyType.firstRead -> R.drawable.trophy_first_read_unlocked
        TrophyType.curiousExplorer -> R.drawable.trophy_curious_explorer_unlocked
        TrophyType.firstCalmBreath -> R.drawable.trophy_first_calm_breath_unlocked
        TrophyType.firstEnergyBreath -> R.drawable.trophy_first_energy_breath_unlocked
        TrophyType.firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_unlocked
        TrophyType.firstFocusBreath -> R.drawable.trophy_first_focus_breath_unlocked
        TrophyType.breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_unlocked
        TrophyType.breathingExpert -> R.drawable.trophy_breathing_expert_unlocked
        TrophyType.completedMoneyPersonalGoal -> R.drawable.trophy_completed_money_personal_goal_unlocked
        TrophyType.completedTimePersonalGoal -> R.drawable.trophy_completed_time_personal_goal_unlocked
        TrophyType.completedAllPersonalGoals -> R.drawable.trophy_completed_all_personal_goals_unlocked
        TrophyType.masterOfEmotions -> R.drawable.trophy_master_of_emotions_unlocked
        TrophyType.superResponder -> R.drawable.trophy_super_responder_unlocked
        TrophyType.ultimateStrategist -> R.drawable.trophy_ultimate_strategist_unlocked
        TrophyType.iAmTheKing -> R.drawable.trophy_i_am_the_king_unlocked
        TrophyType.cocktail -> R.drawable.trophy_cocktail_unlocked
        TrophyType.selfConfidence -> R.drawable.trophy_self_confidence_unlocked
        TrophyType.expertInEmotions -> R.drawable.trophy_expert_in_emotions_unlocked
        TrophyType.writer -> R.drawable.trophy_writer_unlocked
        TrophyType.firstWriting -> R.drawable.trophy_first_writing_unlocked
        TrophyType.innerPeace -> R.drawable.trophy_inner_peace_unlocked
        TrophyType.touchHappiness -> R.drawable.trophy_touch_happiness_unlocked
    }

    /**
     * Picks the locked or unlocked drawable from status, which depends only on whether any unlock
     * date exists.
     */
    val imageId get() = with(status) {
        when (this) {
            TrophyStatus.locked -> lockedImageId
            TrophyStatus.unlocked -> unlockedImageId
        }
    }

    /**
     * The key is the prefix followed by "Title".
     */
    val localizedTitle get() = getLocalized("${prefix}Title")

    /**
     * The key includes the status raw value, so locked and unlocked trophies use different texts.
     * The "count" placeholder gets the number of unlocks. Unlocked trophies add a suffix dated
     * with the latest unlock in short format. last() cannot throw here, because unlocked means the
     * list is not empty.
     */
    val localizedDescription get() =
        getLocalized("$prefix${status.rawValue.getFirstLetterCapitalized()}Description").put("count", unlockDates.size.localizedString) +
        when (status) {
            TrophyStatus.locked -> ""
            TrophyStatus.unlocked -> getLocalized(
                if (type.canBeRepeated) R.string.trophyRepeatableUnlockedDescriptionSuffix else R.string.trophyUnlockedDescriptionSuffix,
            ).put("date", unlockDates.last().formatted(FormatStyle.SHORT, null))
        }

    /**
     * Status comes only from the history, with no separate flag, so it can never disagree with
     * unlockDates.
     */
    val status get() = when {
        unlockDates.isEmpty() -> TrophyStatus.locked
        else -> TrophyStatus.unlocked
    }

    /**
     * Each past unlock uses up one threshold of counter. Example: threshold 7 and 2 unlocks:
     * counter 20 gives 20 − 14 = 6, so false, while 21 gives 7, so true. A non-repeatable type
     * always yields false.
     */
    private val canRepeatableTrophyBeUnlocked get() = type.canBeRepeated && counter - unlockDates.size * threshold >= threshold

    /**
     * Returns null for an unlocked non-repeatable trophy, or when the threshold is 0, meaning the
     * type has no numeric goal.
     */
    val progressionText get() = when {
        type.canBeRepeated || status == TrophyStatus.locked -> if (threshold != 0) "${counter.localizedString} / ${threshold.localizedString}" else null
        else -> null
    }

    /**
     * Does nothing for an unlocked non-repeatable trophy or when no session model exists. The `?:
     * return` guards below exit the whole method and leave counter as it was when the shared start
     * date is unknown.
     */
    fun refreshProgression() {
        if (type.canBeRepeated || status == TrophyStatus.locked) {
            UiUserSession.current?.model?.also { model ->
                counter = when (type) {
                    // Sums diary events, daily check-ins and substitute uses.
                    TrophyType.statistician -> model.diaryEventsAll.size + model.dailyCheckins.size + model.substituteUses.size
                    // The three streak trophies share one progression value from TrophyData.
                    // Perfect week and month are judged against it through
                    // canRepeatableTrophyBeUnlocked.
                    TrophyType.engagedKwitter,
                TrophyType.perfectWeek,
                TrophyType.perfectMonth -> TrophyData.shared.daysStreakProgression.count
                    TrophyType.superAmbassador -> TrophyData.shared.sharesProgression.count
                    // Counts text articles that have user data. The result is 0 when exploreCommon
                    // is null.
                    TrophyType.curiousExplorer -> model.exploreCommon?.articles?.values?.count { it.type == ExploreArticleType.text && model.exploreArticleUserData(it.id) != null } ?: 0
                    TrophyType.breathingCalmsMe -> {
                        val startDate = TrophyData.shared.startDate ?: return
                        // Only activity strictly after the start date counts: finished breathing
                        // exercises plus craving events that used the breathing strategy.
                        model.breathingExercises.count { it.date.javaInstant > startDate } +
                            model.diaryEventsAll.filter { it.type == DiaryEvent.Type.craving && it.attempt?.strategy == CopingStrategy.breathingExercise }.count { it.date.javaInstant > startDate }
                    }
                    TrophyType.breathingExpert -> {
                        // Counts unlocked trophies among the four first-breath types, so the value
                        // ranges from 0 to 4. Only displayedTrophies are considered.
                        TrophyData.shared.displayedTrophies.count {
                            it.status == TrophyStatus.unlocked && (it.type == TrophyType.firstCalmBreath
                                    || it.type == TrophyType.firstFocusBreath
                                    || it.type == TrophyType.firstEnergyBreath
                                    || it.type == TrophyType.firstRegenerationBreath)
                        }
                    }
                    TrophyType.completedAllPersonalGoals -> {
                        // Counts unlocked money and time goal trophies, at most 2.
                        TrophyData.shared.displayedTrophies.count {
                            it.status == TrophyStatus.unlocked && (it.type == TrophyType.completedTimePersonalGoal
                                    || it.type == TrophyType.completedMoneyPersonalGoal)
                        }
                    }
                    TrophyType.masterOfEmotions -> {
                        // Only the last seven check-ins in list order are checked. Each counts if
                        // it has emotions and falls in the week containing today.
                        val enclosingWeek = LocalDate.today().enclosingWeek
                        model.dailyCheckins.takeLast(7).count { !it.emotions.isNullOrEmpty() && (it.date.toZonedDateTime().localDate in enclosingWeek) }
                    }
                    TrophyType.ultimateStrategist -> {
                        // For each of the four strategies, craving events after the start date are
                        // counted. The required count per strategy is the number of unlocks plus
                        // one: 1 before any unlock, 3 after two unlocks. counter ends up as the
                        // number of strategies that reach it, from 0 to 4.
                        val startDate = TrophyData.shared.startDate ?: return
                        model.allDiaryEventsOfType(DiaryEvent.Type.craving)
                            .filter { it.date.javaInstant > startDate }
                            .let { events ->
                                listOf(
                                    CopingStrategy.motivation,
                                    CopingStrategy.resist,
                                    CopingStrategy.drinkWater,
                                    CopingStrategy.breathingExercise
                                )
                                    .map { strategy ->
                                        events.count { it.attempt?.strategy == strategy }
                                    }
                                    .let { counts ->
                                        // Strategies used often enough for the next unlock
                                        counts.count { it >= (if (unlockDates.isEmpty()) 1 else (unlockDates.size + 1)) }
                                    }
                            }
                    }
                    // Counts distinct emotions named across calm check-ins after the start date.
                    // Check-ins with null emotions add nothing.
                    TrophyType.innerPeace -> {
                        val startDate = TrophyData.shared.startDate ?: return
                        model.dailyCheckins
                            .filter { it.date.javaInstant > startDate && it.category == EmotionCategory.calm }
                            .flatMap { it.emotions ?: emptyList() }
                            .distinct()
                            .size
                    }
                    // Same as innerPeace, but for check-ins in the enjoyment category.
                    TrophyType.touchHappiness -> {
                        val startDate = TrophyData.shared.startDate ?: return
                        model.dailyCheckins
                            .filter { it.date.javaInstant > startDate && it.category == EmotionCategory.enjoyment }
                            .flatMap { it.emotions ?: emptyList() }
                            .distinct()
                            .size
                    }
                    TrophyType.selfConfidence -> {
                        // Counting starts after the latest unlock when one exists, so each repeat
                        // needs new check-ins. Otherwise it falls back to the shared start date.
                        // Example: the newest three check-ins, from newest to oldest, are
                        // confident, neutral, confident; this gives 1.
                        val startDate = unlockDates.lastOrNull() ?: TrophyData.shared.startDate ?: return
                        // Streak of confident check-ins among the three latest, newest first
                        model.dailyCheckins
                            .filter { it.date.javaInstant > startDate }
                            .sortedBy { it.date }
                            .takeLast(3)
                            .sortedByDescending { it.date }
                            .takeWhile { it.confidence == Confidence.confident || it.confidence == Confidence.highlyConfident }
                            .size
                    }
                    // Counts distinct emotion categories among check-ins after the start date.
                    TrophyType.expertInEmotions -> {
                        val startDate = TrophyData.shared.startDate ?: return
                        model.dailyCheckins
                            .filter { it.date.javaInstant > startDate }
                            .map { it.category }
                            .distinct()
                            .size
                    }
                    TrophyType.writer -> {
                        val startDate = TrophyData.shared.startDate ?: return
                        // Counts memories whose creation date is after the start date.
                        model.memories.count { it.creationDate.javaInstant > startDate }
                    }
                    else -> counter
                }
            }
        }
    }

    /**
     * Comes from the type. A value of 0 means no numeric goal, as progressionText shows.
     */
    val threshold get() = type.threshold

    /**
     * Returns true only when this call adds an unlock date. refreshProgression must run first,
     * because most checks read counter. Types in the else branch have no condition, so reaching
     * the when unlocks them. An unlocked non-repeatable trophy returns false at once.
     */
    fun unlockIfPossible(): Boolean {
        if (type.canBeRepeated || status == TrophyStatus.locked) {
            refreshProgression()
            when (type) {
                TrophyType.statistician,
                TrophyType.engagedKwitter -> if (counter < threshold) return false
                TrophyType.perfectWeek,
                TrophyType.perfectMonth -> if (!canRepeatableTrophyBeUnlocked) return false
                TrophyType.superAmbassador -> if (counter < threshold) return false
                // Passes only if some article user data holds a non-null value for an article of
                // text type. Without a session or model the check is false, so the method returns
                // false.
                TrophyType.firstRead -> if (UiUserSession.current?.model?.let { model -> model.articleUserData.any { it.value.get() != null && model.exploreCommon?.articles?.get(it.key)?.type == ExploreArticleType.text } } != true) return false
                TrophyType.curiousExplorer,
                TrophyType.breathingCalmsMe -> if (!canRepeatableTrophyBeUnlocked) return false
                TrophyType.breathingExpert,
                TrophyType.completedAllPersonalGoals,
                TrophyType.masterOfEmotions,
                TrophyType.ultimateStrategist -> if (counter < threshold) return false
                // Requires the session avatar string to contain "crown". A missing session or
                // avatar returns false.
                TrophyType.iAmTheKing -> if (UiUserSession.current?.model?.avatar?.contains("crown") != true) return false
                TrophyType.selfConfidence,
                TrophyType.expertInEmotions -> if (counter < threshold) return false
                TrophyType.writer -> if (!canRepeatableTrophyBeUnlocked) return false
                TrophyType.innerPeace,
                TrophyType.touchHappiness -> if (counter < threshold) return false
                else -> Unit
            }
            // Reached only when no branch above returned false.
            unlock()
            return true
        } else {
            return false
        }
    }

    /**
     * Each call adds one date, even for a trophy that is already unlocked. The check against
     * repeats is done by unlockIfPossible.
     */
    fun unlock() {
        val now = Instant.now()
        // add returns a new persistent list. Assigning it back replaces the state, which lets
        // observers of unlockDates see the change.
        unlockDates = unlockDates.add(now)
        unlockDatesObs = unlockDatesObs.add(now)
        // Saves the whole updated list, not just the new date. It is skipped silently if no
        // session or editor exists, while the in-memory state still changes.
        UiUserSession.current?.model?.editor?.setOwnedTrophy(type, unlockDates)
        // Runs after both lists and the saved data are updated, so the refilter sees the new
        // status.
        TrophyData.shared.filterTrophies()
    }
}

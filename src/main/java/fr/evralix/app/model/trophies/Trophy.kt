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

class Trophy(
    val type: TrophyType,
    unlockDates0: List<Instant>)
{
    /**
     * There are two copies of the unlock dates: one for Var observers and one Compose state for
     * the UI. unlock updates both.
     */
    var unlockDatesObs by Var(unlockDates0)
        private set
    var unlockDates by mutableStateOf(unlockDates0)
        private set
    var counter by mutableIntStateOf(0)
        private set

    val statusObs get() = if (unlockDatesObs.isEmpty()) TrophyStatus.locked else TrophyStatus.unlocked
    val status get() = if (unlockDates.isEmpty()) TrophyStatus.locked else TrophyStatus.unlocked
    val threshold get() = type.threshold

    override fun toString(): String {
        return "Trophy(type = ${type.name}, counter = $counter, threshold = $threshold,numberOfUnlockedDates = ${unlockDates.size})"
    }

    /**
     * Each unlock uses up one threshold's worth of counter, so a new unlock needs threshold beyond
     * what earlier unlocks consumed. For example, with threshold 5 and 2 unlocks, counter 15 gives
     * 15 - 10 = 5 and unlocks, while 14 does not.
     */
    private val canRepeatableTrophyBeUnlocked get() =
        type.canBeRepeated && counter > 0 && when (unlockDates.size) {
            0 -> counter >= threshold
            else -> counter - unlockDates.size * threshold >= threshold
        }

    fun refreshProgression(session: UiUserSession) {
        // An unlocked non-repeatable trophy keeps its counter frozen.
        if (!type.canBeRepeated && status != TrophyStatus.locked) return // Don't update progression of unlocked non-repeatable trophies.
        when (type) {
            TrophyType.engagedKwitter, TrophyType.perfectWeek, TrophyType.perfectMonth -> {
                counter = TrophyData.daysStreakProgression.count
            }
            TrophyType.superAmbassador -> {
                counter = TrophyData.sharesProgression.count
            }
            TrophyType.breathingCalmsMe -> {
                val startDate = TrophyData.startDate ?: return
                val appBreathingExerciseCount = session.model.breathingExercises.count { it.date > startDate }
                // Only craving entries whose coping attempt was a breathing exercise are counted,
                // and only those strictly after the start date.
                val diaryBreathingExerciseCount = session.model.diaryEventsAll.filter{it.type == DiaryEvent.Type.craving && it.attempt?.strategy == CopingStrategy.breathingExercise}.count{it.date > startDate}
                counter = appBreathingExerciseCount + diaryBreathingExerciseCount
            }
            TrophyType.breathingExpert -> {
                counter = TrophyData.trophies.count { it.status == TrophyStatus.unlocked && (it.type == TrophyType.firstCalmBreath || it.type == TrophyType.firstFocusBreath || it.type == TrophyType.firstEnergyBreath || it.type == TrophyType.firstRegenerationBreath) }
            }
            TrophyType.masterOfEmotions -> {
                // Sorted days of all daily check-ins; stop without updating the counter as soon as a day doesn't follow the previous week day (except Mondays).
                val sortedDailyCheckinDays = session.model.dailyCheckins.map{it.date.toZonedDateTime()}.sorted()

                val daysForATrophyUnlockPart = mutableListOf<LocalDate>()
                // Starting at index 1 means the earliest check-in is never counted. For example,
                // Mon, Tue, Wed gives 2.
                for (i in 1..<sortedDailyCheckinDays.size) {
                    // A check-in counts if it falls on the next weekday after the previous one, or
                    // on any Monday. Two check-ins on the same non-Monday day break the run.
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
                // Each key strategy must reach one use more than the number of past unlocks: 1
                // with none, 3 after two unlocks.
                val keyStrategiesMinScore = if (unlockDates.isEmpty()) 1 else unlockDates.size + 1
                counter = keyStrategies.count{ strategy ->
                    diaryCravingEventsSinceStartDate.count{it.attempt?.strategy == strategy } >= keyStrategiesMinScore
                }
            }
            TrophyType.selfConfidence -> {
                // Progress restarts after each unlock. With no unlock and no start date, the
                // counter is left unchanged.
                val previousUnlockedDate = unlockDates.lastOrNull() ?: TrophyData.startDate ?: return
                // Retrieve daily check-ins since previousUnlockedDate, else since startDate.
                val dailyCheckinsByRecency = session.model.dailyCheckins.filter{it.date > previousUnlockedDate}.sortedByDescending{it.date}
                val lastThreeDailyCheckins = dailyCheckinsByRecency.take(3)

                var i = 0
                // The counter rises only while the most recent check-ins are confident, up to 3.
                // The first other one leaves the counter unchanged.
                for (dailyCheckin in lastThreeDailyCheckins) {
                    if (dailyCheckin.confidence == Confidence.confident || dailyCheckin.confidence == Confidence.highlyConfident)
                        ++i
                    else return
                }

                counter = i
            }
            TrophyType.expertInEmotions -> {
                val startDate = TrophyData.startDate ?: return
                val dailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate }
                counter = dailyCheckInsSinceStartDate.map{it.category}.distinct().count()
            }
            TrophyType.innerPeace -> {
                val startDate = TrophyData.startDate ?: return
                val calmDailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate && it.category == EmotionCategory.calm }
                // Check-ins without emotions contribute nothing, and a repeated emotion counts
                // once.
                counter = calmDailyCheckInsSinceStartDate.flatMap{it.emotions?: emptyList()}.distinct().count()
            }
            TrophyType.touchHappiness -> {
                val startDate = TrophyData.startDate ?: return
                val enjoymentDailyCheckInsSinceStartDate = session.model.dailyCheckins.filter{ it.date > startDate && it.category == EmotionCategory.enjoyment }
                counter = enjoymentDailyCheckInsSinceStartDate.flatMap{it.emotions?: emptyList()}.distinct().count()
            }
            TrophyType.writer -> {
                val startDate = TrophyData.startDate ?: return
                counter = session.model.memories.count{it.creationDate > startDate}
            }
            TrophyType.statistician -> {
                val diaryEventsCount = session.model.diaryEventsAll.count()
                val dailyCheckInsCount = session.model.dailyCheckins.count()
                val substituteUsesCount = session.model.substituteUses.count()
                counter = diaryEventsCount + dailyCheckInsCount + substituteUsesCount
            }
            TrophyType.curiousExplorer -> {
                counter = session.model.exploreArticlesSnapshot.values.count{ it.status == ExploreArticleReadStatus.readAgain }
            }
            else -> {}
        }
    }

    fun unlockIfPossible(session: UiUserSession): Boolean {
        if (!type.canBeRepeated && status != TrophyStatus.locked) return false // Can't unlock already unlocked non-repeatable trophies.

        // The counter is refreshed first so the checks below compare current progress.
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
                if (counter < threshold) return false
            }

            // Repeatable trophies.
            TrophyType.perfectWeek,
            TrophyType.perfectMonth,
            TrophyType.breathingCalmsMe,
            TrophyType.masterOfEmotions,
            TrophyType.writer,
            TrophyType.curiousExplorer -> {
                if (!canRepeatableTrophyBeUnlocked) return false
            }

            // Custom.
            TrophyType.iAmTheKing -> return false
            TrophyType.firstRead -> {
                if (session.model.exploreArticlesSnapshot.values.none{ it.readDate != null }) return false
            }

            else -> {}
        }

        unlock(session)
        return true
    }

    private fun unlock(session: UiUserSession) {
        val now = Instant.now()
        // A new list is assigned rather than mutating the old one, so the Compose state registers
        // the change.
        unlockDates = unlockDates + now
        unlockDatesObs += now
        // The full list of dates is persisted, not just the newest one.
        session.model.editor.setOwnedTrophy(type, unlockDates)

        TrophyData.filterTrophies(session.model.hasExplore)
    }
}

/*
 * Lists every trophy and, for each one, works out its display category, the count needed to earn
 * it and whether it can be earned again. getCategory depends on a runtime explore flag and on the
 * device SDK level. threshold partly takes its values from the sizes of the breathing exercise and
 * emotion catalogues, so those targets change when those types change.
 */
package fr.evralix.model.trophies

import android.os.Build
import fr.evralix.model.BreathingExercise
import fr.evralix.model.EmotionCategory

enum class TrophyType {
    freshStart,
    importanceOfChange,
    winningTry,
    dontMissAThing,
    statistician,
    engageYourCommunity,
    activeSupport,
    engagedKwitter,
    perfectWeek,
    perfectMonth,
    ambassador,
    superAmbassador,
    resistTemptation,
    firstRead,
    curiousExplorer,
    firstCalmBreath,
    firstEnergyBreath,
    firstRegenerationBreath,
    firstFocusBreath,
    breathingCalmsMe,
    breathingExpert,
    completedMoneyPersonalGoal,
    completedTimePersonalGoal,
    completedAllPersonalGoals,
    masterOfEmotions,
    superResponder,
    ultimateStrategist,
    iAmTheKing,
    cocktail,
    selfConfidence,
    expertInEmotions,
    writer,
    firstWriting,
    innerPeace,
    touchHappiness,
    requiredExpertise;

    /**
     * Explicit cases are checked first; firstRead and curiousExplorer are classic only while
     * exploreEnabled is true, and any trophy not named here falls back to classic.
     */
    fun getCategory(exploreEnabled: Boolean) = when (this) {
        activeSupport, requiredExpertise, engageYourCommunity,
        completedMoneyPersonalGoal, completedTimePersonalGoal, completedAllPersonalGoals -> TrophyCategory.unvailable
        cocktail, importanceOfChange, iAmTheKing -> TrophyCategory.secret
        winningTry -> TrophyCategory.hidden
        firstRead,
        curiousExplorer ->
            if (exploreEnabled) TrophyCategory.classic else TrophyCategory.unvailable

        // Classic only on devices at API level 33 or higher, unavailable below that.
        dontMissAThing ->
            if (Build.VERSION.SDK_INT >= 33) TrophyCategory.classic else TrophyCategory.unvailable
        else -> TrophyCategory.classic
    }

    /**
     * Count needed to earn the trophy; trophies not listed get 0. breathingExpert,
     * expertInEmotions, innerPeace and touchHappiness use catalogue sizes, so adding an entry
     * there raises their target.
     */
    val threshold: Int
        get() = when (this) {
            perfectWeek, masterOfEmotions -> 7
            engagedKwitter, selfConfidence -> 3
            perfectMonth -> 30
            ultimateStrategist -> 4
            statistician -> 6
            superAmbassador, writer -> 10
            breathingExpert -> BreathingExercise.values.size
            curiousExplorer, breathingCalmsMe -> 5
            expertInEmotions -> EmotionCategory.entries.size
            innerPeace -> EmotionCategory.calm.emotions.size
            touchHappiness -> EmotionCategory.enjoyment.emotions.size
            else -> 0
        }
    /**
     * Only the eleven trophies listed return true; every other trophy yields false.
     */
    val canBeRepeated: Boolean
        get() = when (this) {
            perfectWeek, perfectMonth, ambassador,  resistTemptation,
            curiousExplorer, selfConfidence, breathingCalmsMe,
            masterOfEmotions, superResponder, ultimateStrategist, writer ->
                true

            else -> false
        }

    companion object {
        @JvmField
        val values = values()
    }
}

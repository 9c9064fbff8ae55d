/*
 * Lists every trophy and maps each constant, through when expressions, to its localized title,
 * whether it can be earned again, a display category and a numeric goal threshold. The StringEnum
 * raw value is the constant's name. The category is computed on each read because two trophies
 * depend on the current UI session.
 */
package fr.evralix.android.features.trophies.model

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.BreathingExercise
import fr.evralix.model.EmotionCategory
import fr.evralix.model.PersonalGoalType
import fr.evralix.stdlib.StringEnum

/**
 * Adding a constant needs a new branch in localizedTitle, whose when has no else, while the other
 * properties fall back to their else defaults.
 */
enum class TrophyType : StringEnum {
	freshStart,
	importanceOfChange,
	winningTry,
	dontMissAThing,
	statistician,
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
	touchHappiness;

	/**
	 * The when covers every constant with no else branch, so the compiler rejects a new constant
	 * until a title resource is mapped for it.
	 */
	val localizedTitle inline get() = getLocalized(when (this) {
		freshStart                 -> R.string.trophyFreshStartTitle
		importanceOfChange         -> R.string.trophyImportanceOfChangeTitle
		winningTry                 -> R.string.trophyWinningTryTitle
		dontMissAThing             -> R.string.trophyDontMissAThingTitle
		statistician               -> R.string.trophyStatisticianTitle
		engagedKwitter             -> R.string.trophyEngagedKwitterTitle
		perfectWeek                -> R.string.trophyPerfectWeekTitle
		perfectMonth               -> R.string.trophyPerfectMonthTitle
		ambassador                 -> R.string.trophyAmbassadorTitle
		superAmbassador            -> R.string.trophySuperAmbassadorTitle
		resistTemptation           -> R.string.trophyResistTemptationTitle
		firstRead                  -> R.string.trophyFirstReadTitle
		curiousExplorer            -> R.string.trophyCuriousExplorerTitle
		firstCalmBreath            -> R.string.trophyFirstCalmBreathTitle
		firstEnergyBreath          -> R.string.trophyFirstEnergyBreathTitle
		firstRegenerationBreath    -> R.string.trophyFirstRegenerationBreathTitle
		firstFocusBreath           -> R.string.trophyFirstFocusBreathTitle
		breathingCalmsMe           -> R.string.trophyBreathingCalmsMeTitle
		breathingExpert            -> R.string.trophyBreathingExpertTitle
		completedMoneyPersonalGoal -> R.string.trophyCompletedMoneyPersonalGoalTitle
		completedTimePersonalGoal  -> R.string.trophyCompletedTimePersonalGoalTitle
		completedAllPersonalGoals  -> R.string.trophyCompletedAllPersonalGoalsTitle
		masterOfEmotions           -> R.string.trophyMasterOfEmotionsTitle
		superResponder             -> R.string.trophySuperResponderTitle
		ultimateStrategist         -> R.string.trophyUltimateStrategistTitle
		iAmTheKing                 -> R.string.trophyIAmTheKingTitle
		cocktail                   -> R.string.trophyCocktailTitle
		selfConfidence             -> R.string.trophySelfConfidenceTitle
		expertInEmotions           -> R.string.trophyExpertInEmotionsTitle
		writer                     -> R.string.trophyWriterTitle
		firstWriting               -> R.string.trophyFirstWritingTitle
		innerPeace                 -> R.string.trophyInnerPeaceTitle
		touchHappiness             -> R.string.trophyTouchHappinessTitle
	})

	/**
	 * Renaming a constant changes the raw value it reports.
	 */
	override val rawValue get() = name
	/**
	 * Ten trophies are repeatable; every other constant, including any new one, defaults to false.
	 */
	val canBeRepeated inline get() = when (this) {
		perfectWeek     -> true
		perfectMonth    -> true
		ambassador      -> true
		resistTemptation-> true
		curiousExplorer -> true
		breathingCalmsMe-> true
		superResponder  -> true
		ultimateStrategist -> true
		selfConfidence  -> true
		writer          -> true
		else            -> false
	}
	/**
	 * firstRead and curiousExplorer read the session on every access: with no session, or with
	 * hasExplore false or null, they are unavailable, and they become classic once a session with
	 * explore exists.
	 */
	val category inline get() = when (this) {
		iAmTheKing, cocktail, importanceOfChange -> TrophyCategory.secret
		winningTry -> TrophyCategory.hidden
		// Only allow those with the explore feature
		firstRead, curiousExplorer -> if (UiUserSession.current?.model?.hasExplore == true) TrophyCategory.classic else TrophyCategory.unavailable
		else -> TrophyCategory.classic
	}
	/**
	 * Zero is the default for trophies that have no count. Some thresholds follow model sizes, so
	 * for example adding one PersonalGoalType entry raises completedAllPersonalGoals by one.
	 */
	val threshold inline get() = when (this) {
		statistician     -> 6
		engagedKwitter   -> 3
		superAmbassador  -> 10
		perfectWeek      -> 7
		perfectMonth     -> 30
		masterOfEmotions -> 7
		breathingExpert  -> BreathingExercise.entries.size
		completedAllPersonalGoals -> PersonalGoalType.entries.size
		ultimateStrategist -> 4
		curiousExplorer  -> 5
		breathingCalmsMe -> 5
		selfConfidence   -> 3
		innerPeace       -> EmotionCategory.calm.emotions.size // All calm emotions
		touchHappiness   -> EmotionCategory.enjoyment.emotions.size // All enjoyment emotions
		expertInEmotions -> EmotionCategory.entries.size // All categories
		writer           -> 10
		else             -> 0
	}
}

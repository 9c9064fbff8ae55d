/*
 * Maps the app's domain values to palette colors for the default light theme: emotions, diary
 * events, coping strategies, statistics, goals, substitutes, care-plan steps and cigarette
 * categories. Most properties are open getters that are read again on every access, so a subclass
 * that overrides one base property, such as cigarette, changes every lookup that goes through it.
 * The get operators use exhaustive when blocks that return those properties. inputCardsColors and
 * buttonShadow are lazy, so they read the overridden values once, on first access, and keep them
 * for the instance. Some lookups chain: VapeType goes to SubstituteType and then to
 * SubstituteTypeClass, and GoalKey goes to GoalCategory.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.jetpackcompose.AdaptiveColor
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Statistic
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.VapeType
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPStep
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill

/**
 * Open so that other themes can subclass it; their overrides apply wherever this class reads an
 * open getter.
 */
open class ThemeColors {
	// MARK: Main colors
	val primary get() = primaryColors.color
	/**
	 * Unlike the getters around it, secondaryColors and tertiaryColors are stored once at
	 * construction and cannot be overridden.
	 */
	val secondaryColors = KwitPalette.blue
	val secondary get() = secondaryColors.color
	val tertiaryColors = KwitPalette.orange
	val tertiary get() = tertiaryColors.color

	val primaryColors get() = KwitPalette.kwitGreen

	open val buttonBarDeselected get() = KwitPalette.medium
	open val buttonBarSelected get() = KwitPalette.kwitGreen.color
	open val plusButtonColor get() = KwitPalette.dark
	open val dashboardText get() = KwitPalette.kwitGreen.color
	open val premiumCrownTint get() = KwitPalette.blue.color

	open val cardText get() = Color.white
	open val cardCircle get() = Color.white

	open val shadow get() = KwitPalette.shadowClear

	open val disabledButtonBackground get() = KwitPalette.disabledGrey
	open val disabledButtonText get() = Color.white

	// MARK: Text colors
	open val primaryText get() = KwitPalette.dark
	open val secondaryText get() = KwitPalette.medium
	open val hintText get() = KwitPalette.light

	open val bottomSheetBackground: Fill get() = Color.white
	open val cellFill: Fill get() = KwitPalette.shadowClearFill
	open val cardFill get() = KwitPalette.shadowClearFill

	// MARK: Background colors
	open val background get() = KwitPalette.white.color

	// MARK: the dailyCheckin colors
	open val dailyCheckin get() = KwitPalette.yellow
	/**
	 * Derived from dailyCheckin at read time with 10% alpha, so a subclass that overrides only
	 * dailyCheckin also changes this background.
	 */
	open val dailyCheckinBg get() = dailyCheckin.color.withAlpha(0.1F)
	open val emotionIconTint get() = KwitPalette.light

	open val frameBackground get() = KwitPalette.lightGrey

	open val buttonBarBackground: Fill get() = Color.white
	open val inAppSurveyTint get() = KwitPalette.orange.color
	open val spinnerBackgroundColor get() = Color.white

	/**
	 * The when is exhaustive, so a new EmotionCategory will not compile until it is mapped here.
	 */
	operator fun get(dfc : EmotionCategory) = when (dfc) {
		EmotionCategory.anger -> anger
		EmotionCategory.fear -> fear
		EmotionCategory.sadness -> sadness
		EmotionCategory.enjoyment -> enjoyment
		EmotionCategory.disgust -> disgust
		EmotionCategory.calm -> calm
		EmotionCategory.indifference -> indifferent
	}
	/**
	 * A null type falls back to primary. Otherwise it goes through get(DiaryEvent.Type) to
	 * inputCardsColors. For example, cigarette gives smoked, which defaults to the cigarette
	 * property.
	 */
	fun inputEventColorFor(pastEventType: DiaryEvent.Type?): Color =
		pastEventType?.let { this[it].color } ?: primary
	/**
	 * Delegates to get(GoalCategory), so by default a goal's background is its category color.
	 */
	open fun goalBackground(category: GoalCategory) = this[category]
	open val wantToSmoke get() = primaryColors
	open val energy get() = primaryColors
	open val resisted get() = secondaryColors
	open val gum get() = KwitPalette.pink
	open val lozenge get() = KwitPalette.pink
	open val health get() = KwitPalette.pink
	open val progress get() = KwitPalette.yellow
	open val ecology get() = KwitPalette.lightGreen
	open val body get() = KwitPalette.orange
	open val lungs get() = KwitPalette.blue
	open val substitutes get() = KwitPalette.orange
	open val wellbeing get() = KwitPalette.azure
	open val timeSaved get() = KwitPalette.azure
	open val patch get() = KwitPalette.azure
	open val time get() = KwitPalette.lightBlue
	open val vape get() = KwitPalette.yellow
	open val cigarette get() = KwitPalette.purple
	open val money get() = KwitPalette.orange
	open val nicotineAbsorbed get() = KwitPalette.orange
	open val nicotineGoal get() = KwitPalette.purple
	open val trophy get() = KwitPalette.kwitGreen
	open val water get() = KwitPalette.lightBlue
	open val motivation get() = KwitPalette.orange
	open val breathing get() = KwitPalette.lightGreen
	open val life get() = KwitPalette.lightBlue
	open val memory get() = KwitPalette.red
	open val delete get() = KwitPalette.red
	open val share get() = KwitPalette.red
	/**
	 * Returns a plain Color from secondary, while its neighbours return palette Colors.
	 */
	open val premium get() = secondary
	open val anger get() = KwitPalette.red
	open val calm get() = KwitPalette.lightBlue
	open val fear get() = KwitPalette.purple
	open val indifferent get() = KwitPalette.lightGray
	open val sadness get() = KwitPalette.blue
	open val enjoyment get() = KwitPalette.orange
	open val disgust get() = KwitPalette.kwitGreen
	open val configNrtCardFill: KwitPalette.Colors get() = KwitPalette.white
	/**
	 * Built on first read from the current getters, including overrides, then cached. A subclass
	 * getter whose value changes later is not reflected here.
	 */
	open val inputCardsColors: InputCardsColors by lazy { with(this) { InputCardsColors(
		iWantToSmoke = wantToSmoke,
		resisted = resisted,
		smoked = cigarette,
		memory = memory,
		configSubs = configNrtCardFill,
		patch = patch,
		motivation = motivation,
		breathingExercise = breathing,
		vape = vape
	) } }
	open val scrollbarThumb get() = Color(0xAAAAAA, 128)
	/**
	 * Every step uses a fixed palette entry except s1, which reads smokingMindfully. Subclasses
	 * can only affect these colors by overriding KwitPalette usage elsewhere.
	 */
	operator fun get(step: CPStep.Id) = when (step) {
		CPStep.Id.s0 -> KwitPalette.lightBlue
		CPStep.Id.s1 -> smokingMindfully
		CPStep.Id.s2 -> KwitPalette.purple
		CPStep.Id.s3 -> KwitPalette.pink
		CPStep.Id.s4 -> KwitPalette.yellow
		CPStep.Id.s5 -> KwitPalette.orange
		CPStep.Id.s6 -> KwitPalette.lightGreen
		CPStep.Id.s7 -> KwitPalette.red
		CPStep.Id.s8 -> KwitPalette.kwitGreen
	}
	val smokingMindfully
		get() = KwitPalette.azure
	/**
	 * Resolves through the key's category, so all goals in one category share a color.
	 */
	operator fun get(goalKey: GoalKey) = this[goalKey.category]

	/**
	 * Reads the lazy inputCardsColors, so the first call here builds that object.
	 */
	operator fun get(eventType: DiaryEvent.Type) = when (eventType) {
		DiaryEvent.Type.cigarette -> inputCardsColors.smoked
		DiaryEvent.Type.craving -> inputCardsColors.resisted
	}

	operator fun get(strategy: CopingStrategy) = when (strategy) {
		CopingStrategy.vape -> vape
		CopingStrategy.resist -> resisted
		CopingStrategy.drinkWater -> water
		CopingStrategy.gum -> gum
		CopingStrategy.smoke -> cigarette
		CopingStrategy.motivation -> motivation
		CopingStrategy.breathingExercise -> breathing
		// actConsciously is the only strategy mapped to a fixed palette entry rather than an
		// overridable property.
		CopingStrategy.actConsciously -> KwitPalette.purple
		CopingStrategy.lozenge -> lozenge
	}

	operator fun get(c: DashboardStatisticType) = when (c) {
		DashboardStatisticType.time -> time
		DashboardStatisticType.money -> money
		DashboardStatisticType.cigarette -> cigarette
		DashboardStatisticType.life -> life
		DashboardStatisticType.timeSaved -> timeSaved
	}

	/**
	 * smoked maps to cigarette, and nicotine maps to nicotineAbsorbed, not nicotineGoal.
	 */
	operator fun get(stat: Statistic) = when (stat) {
		Statistic.dailyCheckin -> dailyCheckin
		Statistic.energy -> energy
		Statistic.resisted -> resisted
		Statistic.smoked -> cigarette
		Statistic.nicotine -> nicotineAbsorbed
	}

	operator fun get(type: SubstituteTypeClass): KwitPalette.Colors = when (type) {
		SubstituteTypeClass.vapeTC -> vape
		SubstituteTypeClass.patchTC -> patch
		SubstituteTypeClass.gumTC -> gum
		SubstituteTypeClass.lozengeTC -> lozenge
	}

	/**
	 * Delegates through typeClass, so every substitute type in one class shares that class's
	 * color.
	 */
	operator fun get(type: SubstituteType): KwitPalette.Colors = get(type.typeClass)

	/**
	 * Chains VapeType to substituteType, then to typeClass, then to the substitute color. Vape
	 * types whose class is vapeTC end at the vape property.
	 */
	operator fun get(type: VapeType) = this[type.substituteType]

	operator fun get(type: GoalCategory) = when (type) {
		GoalCategory.health -> health
		GoalCategory.progress -> progress
		GoalCategory.ecology -> ecology
		GoalCategory.body -> body
		GoalCategory.wellbeing -> wellbeing
		GoalCategory.lungs -> lungs
		GoalCategory.time -> time
		GoalCategory.nicotine -> nicotineGoal
	}

	/**
	 * Unlike the other lookups, this returns a Color through .color. anchored and wontBeSmoked
	 * both map to yellow.
	 */
	operator fun get(type: CPCigaretteCategory) = when (type) {
		CPCigaretteCategory.anchored -> KwitPalette.yellow
		CPCigaretteCategory.flexible -> KwitPalette.lightGreen
		CPCigaretteCategory.willBeSmoked -> KwitPalette.lightGray
		CPCigaretteCategory.wontBeSmoked -> KwitPalette.yellow
	}.color

	/**
	 * Each background field defaults to its matching foreground, so callers pass one only when the
	 * background should differ. motivation, breathingExercise and vape have no background field.
	 */
	data class InputCardsColors(
			val iWantToSmoke: KwitPalette.Colors, val resisted: KwitPalette.Colors,
			val smoked: KwitPalette.Colors, val memory: KwitPalette.Colors,
			val configSubs: KwitPalette.Colors, val patch: KwitPalette.Colors,
			val motivation: KwitPalette.Colors,
			val breathingExercise: KwitPalette.Colors, val vape: KwitPalette.Colors,
													//BACKGROUND colors
			val backgroundIWantToSmokeColors: KwitPalette.Colors = iWantToSmoke,
			val backgroundResistedColors: KwitPalette.Colors = resisted,
			val backgroundSmokedColors: KwitPalette.Colors = smoked,
			val backgroundMemoryColors: KwitPalette.Colors = memory,
			val backgroundSubstitutesColors: KwitPalette.Colors = configSubs,
			val backgroundPatchColor: KwitPalette.Colors = patch,
	)

	/**
	 * Radius 6 and offset 3 are in dp and multiplied by PX.pixelsPerDP. At 2 pixels per dp that
	 * gives radius 12 and dy 6. The shadow color is captured on first access.
	 */
	val buttonShadow by lazy { ShadowStyle(
		color = shadow,
		radius = 6 * PX.pixelsPerDP,
		dy = 3 * PX.pixelsPerDP
	) }

	/**
	 * Green when available, yellow otherwise. It uses fixed palette entries, so theme overrides do
	 * not change it.
	 */
	fun cpEnergy(available: Boolean) = (if (available) KwitPalette.kwitGreen else KwitPalette.yellow).color
	/**
	 * Not declared operator, so it cannot be called with brackets. The base theme always takes the
	 * light variant of the adaptive color.
	 */
	open fun get(adaptive: AdaptiveColor) = adaptive.light.inhouse
	/**
	 * Always true here. It matches the light variant that get(AdaptiveColor) returns.
	 */
	open val isLightBackground get() = true
}

/*
 * Runs the screens that record one diary event. A feeling, intensity and date page leads to a
 * trigger page. Then comes a coping-strategy choice with an optional detail screen, unless a past
 * cigarette is being logged. Each page continues through a suspend callback, so the pages show in
 * nested order and end in finish, which builds the DiaryEvent, saves it through editor and passes
 * it to the callback stored by run. A null pastEventType means an event happening now; a non-null
 * one logs a past event of that type and skips several detail screens.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.showNoBack
import fr.evralix.app.ui.views.AnimationSequenceScreen
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.Trigger
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.structures.Either

class InputDiaryEventFlow(session: UiUserSession, val pastEventType: DiaryEvent.Type?): KwitBaseSessionShortcuts(session) {
	/**
	 * The pages are lazy, so each is built only when first shown and the same instance is reused
	 * afterwards.
	 */
	private val feelingPage by lazy { FeelingIntensityDatePage(session, pastEventType) }
	private val triggerPage by lazy { TriggerPage(session, pastEventType) }
	internal val chooseStrategyPage by lazy { ChooseStrategyPage(session, pastEventType) }
	/**
	 * The boolean passed to string is true only for a live event, when pastEventType is null.
	 */
	private val chooseGumPage by lazy { ChooseSubstituteConfigPage(session, SubstituteTypeClass.gumTC, CopingStrategy.gum.string(pastEventType == null), R.string.entryCreationGum.localized) }
	private val chooseLozengePage by lazy { ChooseSubstituteConfigPage(session, SubstituteTypeClass.lozengeTC, CopingStrategy.lozenge.string(pastEventType == null), null) }
	private val drinkWaterPage by lazy { DrinkWaterPage(deps) }
	private val breathingPage by lazy { BreathingExerciseSelectionPage(session) }

	/**
	 * Set by run before any page shows and read by finish, so calling finish on an instance whose
	 * run was never called throws UninitializedPropertyAccessException.
	 */
	private lateinit var then: suspend (DiaryEvent)->Unit
	suspend fun run(then: suspend (DiaryEvent)->Unit) {
		this.then = then
		feelingPage.show { fid ->
			triggerPage.show { trigger ->
				if (pastEventType == DiaryEvent.Type.cigarette)
					// A past cigarette skips the strategy choice and its detail, and is recorded
					// with smoke as the strategy and no detail.
					finish(CopingStrategy.smoke, fid, trigger, null, Transitions.coverHorizontal)
				else
					chooseStrategyPage.show { strategy ->
						chooseStrategyDetail(strategy) { either ->
							finish(strategy, fid, trigger, either, if (strategy == CopingStrategy.drinkWater) Transitions.fadeIn else Transitions.coverHorizontal)
						}
					}
			}
		}
	}

	/**
	 * Passes the strategy's detail to then: Right with a substitute config for gum or lozenge,
	 * Left with a motivation card id, or null in every other case.
	 */
	internal suspend fun chooseStrategyDetail(strategy: CopingStrategy, then: suspend (Either<Int,SubstituteConfig>?)->Unit) {
		when {
			// With exactly one active gum config, that config is used and the return skips the
			// picker. With zero or several, singleOrNull gives null and the picker page is shown.
			strategy == CopingStrategy.gum ->
				model.activeConfigs[SubstituteTypeClass.gumTC].get().singleOrNull()
					?.let { then(Either.Right(it)); return }
					?: chooseGumPage.show { then(Either.Right(it)) }
			strategy == CopingStrategy.lozenge ->
				model.activeConfigs[SubstituteTypeClass.lozengeTC].get().singleOrNull()
					?.let { then(Either.Right(it)); return }
					?: chooseLozengePage.show { then(Either.Right(it)) }
			// The motivation, water, breathing and conscious-smoking screens appear only for live
			// events; past events fall through to else and get a null detail.
			strategy == CopingStrategy.motivation && pastEventType == null -> cachedViews.readMotivationPage.let {
				it.setup()
				it.show(Transitions.coverHorizontal, "strategy") { _ ->
					then(Either.Left(it.motivationCard.id))
				}
			}
			strategy == CopingStrategy.drinkWater && pastEventType == null -> drinkWaterPage.show { then(null) }
			strategy == CopingStrategy.breathingExercise && pastEventType == null -> breathingPage.show(true) { exercise ->
				then(null)
				// The trophy check uses the exercise chosen on the breathing page and runs after
				// then has returned.
				TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.breathe(exercise))
			}
			strategy == CopingStrategy.actConsciously && pastEventType == null ->
				AnimationSequenceScreen.smokingConsciously(deps, c[CopingStrategy.actConsciously].color).show { then(null) }
			else -> then(null)
		}
	}

	internal suspend fun finish(
		strategy: CopingStrategy, fid: FeelingIntensityDatePage.FeelingIntensityDate,
		trigger: Trigger, detail: Either<Int, SubstituteConfig>?,
		transition: Transition,
	) {
		// For a past event the type given to the constructor wins; otherwise the strategy decides
		// the type.
		val finalEventType = pastEventType ?: strategy.eventType
		val finalIntensity = CongratsPage(session, strategy, when (pastEventType) {
			null -> R.string.entryCreationFinalIntensity
			DiaryEvent.Type.cigarette -> R.string.entryCreationFinalIntensitySmokePast
			DiaryEvent.Type.craving -> R.string.entryCreationFinalIntensityPast
		}.localized).showNoBack(transition)
		// Events without an explicit date are recorded as happening now
		val instant = fid.date?.instant ?: Instant.now()
		val event = DiaryEvent(
			instant, finalEventType, fid.intensity, trigger, fid.feeling,
			CopingAttempt(strategy, instant, finalIntensity, detail?.leftOrNull, detail?.rightOrNull?.id),
		)
		editor.diaryEventAdded(event, deps.review)
		// Only a cigarette logged during the maintenance phase shows the reset page and then
		// relocks the nicotine goals.
		if (event.type == DiaryEvent.Type.cigarette && model.currentPhaseId == CPPhase.Id.maintenance) {
			cachedViews.nicotineResetPage.showNoBack()
			editor.relockNicotineGoals()
		}
		// The caller's callback gets the saved event before the trophy check below runs.
		then(event)
		TrophyData.shared.showTrophiesToUnlockIfAny(when (event.type) {
			DiaryEvent.Type.cigarette -> TrophyRefreshContext.smoke
			DiaryEvent.Type.craving -> TrophyRefreshContext.craving(null)
		})
	}
}

/*
 * Builds a screen for logging a craving: the user sets a date and time, rates intensity and picks
 * either resisting or smoking, and the answers become a diary event. The date, intensity and
 * strategy sections are stacked in a scrollable content view, and the main button is laid over it
 * in the root layout. show stores a continuation, displays the screen, and runs an onboarding
 * walkthrough over the sections when the editor reports it unseen. finish checks the inputs, sends
 * one DiaryEvent with a matching CopingAttempt to the editor, then calls that continuation.
 * isPresent switches labels between present and past wording.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.CardGrid
import fr.evralix.app.ui.screens.main.plus.CardGridJit
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.CellCard
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.shake
import fr.evralix.applib.views.Label
import fr.evralix.model.CPOnboardingType
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.years

class CPInputDiaryEvent(
	session: UiUserSession,
	private val isPresent: Boolean,
	titleText: String = getLocalized(fr.evralix.android.R.string.actionCraving),
) : CPBaseScreen(
	session,
	CPStep.Id.s1
) {
	/**
	 * Opens a simple presentation screen for page p1 of activity s1a0, with no counter shown.
	 */
	private val infoButton = newInfoButton {
		val step = CPActivity.FullId.s1a0 / CPPage.Id.p1
		val screen = CPSimpleScreen(
			session,
			step,
			headerText = getLocalized(fr.evralix.android.R.string.cpPreparationIFeelLikeSmokingPresentationHeader),
			headerDrawing = images.cpS1A0Header,
			contentText = getLocalized(fr.evralix.android.R.string.cpPreparationIFeelLikeSmokingPresentationContent),
			counter = false,
			buttonText = getLocalized(fr.evralix.android.R.string.buttonGotIt),
		)
		// Links in the presentation text take the step's tint
		(screen.content as Label).markdownListener(KwitSpannedStringListener(linkTint = screen.stepTint))
		screen
	}
	override val stepTint get() = KwitPalette.kwitGreen.color
	private val header = newHeader(titleText, HGravity.LEFT)
	/**
	 * Chosen strategy, null until a card is tapped; while null the main button stays disabled.
	 */
	private val selected = Var<CopingStrategy?>(null)
	private val dateLabel = vf.contentLabel { getLocalized(fr.evralix.android.R.string.entryCreationDate) }
	/**
	 * first is the view placed in dateSection; second holds the picked date, where null is later
	 * read as the current instant.
	 */
	private val dateTimePicker by lazy {
		vf.dateTimeOrNowPickerField(
			{ fonts.regular16 },
			hGravity = HGravity.LEFT,
			range = {
				// Dates can be picked from the start of the first activity (or 20 years back) up to now
				val startDate = CPActivity.FullId.s1a1.startDate
				val minTime = startDate?.toZonedDateTime() ?: ZonedDateTime.now() - 20.years
				minTime..ZonedDateTime.now()
			}
		)
	}
	private val underline = vf.separatorLine()
	private val dateSection = vf.layoutView {
		dateLabel.at { width = xmax!! }
		dateTimePicker.first.at {
			top += ClearTheme.defaultMargin
			width = xmax!!
		}
		underline.at { width = xmax!! }
	}
	private val intensityLabel = vf.contentLabel { getLocalized(if (isPresent) fr.evralix.android.R.string.entryCreationInitialIntensity else fr.evralix.android.R.string.entryCreationInitialIntensityPast) }
	private val intensityBar = vf.intensitySeekBar(1, constant(KwitPalette.kwitGreen.color))
	private val intensitySection = vf.layoutView {
		intensityLabel.at { width = xmax!! }
		intensityBar.at {
			top += ClearTheme.tinyMargin
			width = xmax!!
		}
	}
	private val strategyLabel = vf.contentLabel { getLocalized(if (isPresent) fr.evralix.android.R.string.cravingStrategyPicker else fr.evralix.android.R.string.cravingStrategyPickerPast) }
	private val resistCard = strategyCard(CopingStrategy.resist)
	private val smokeCard = strategyCard(CopingStrategy.smoke)
	private val cards = CardGrid(deps, Const(listOf(resistCard, smokeCard)))
	private val content = vf.scrollable {
		putInfoButton(infoButton)
		header.at { hmargin = ClearTheme.stdHMargin }
		dateSection.at {
			top += ClearTheme.smallMargin
			hmargin = ClearTheme.stdHMargin
		}
		intensitySection.at {
			top += ClearTheme.smallMargin
			hmargin = ClearTheme.stdHMargin
		}
		strategyLabel.at {
			top += ClearTheme.defaultMargin
			hmargin = ClearTheme.stdHMargin
		}
		// Card bounds are widened by the shadow padding so the visible card edges line up with the
		// standard margin; with a margin of 16 and a left shadow padding of 4, left becomes 12.
		cards.at {
			top += ClearTheme.defaultMargin
			left = ClearTheme.stdHMargin - t.card.shadow.padding.left
			right = xmax!! - ClearTheme.stdHMargin + t.card.shadow.padding.right
		}
		// Extra bottom space keeps the cards reachable above the main button, which overlays this
		// scroll view.
		maxBottom += ClearTheme.bottomPaddingToBeAboveButton
	}
	override val realView: KView = rootLayoutView {
		content.at { fillParent() }
		mainButton.at { bottom = ymax!! - ClearTheme.paddingBelowMainButton }
	}

	/**
	 * A card is drawn as selected when selected equals its strategy, and tapping it stores that
	 * strategy, which refreshes both cards and the button state.
	 */
	private fun strategyCard(strategy: CopingStrategy) = with(CellCard) { cellCardWithSelectionTints(
		{ selected.get() == strategy },
		{ c.get(strategy) },
		{ strategy.string(isPresent) },
		{ images.get(strategy) },
		action = {
			selected %= strategy
		}
	) }

	override val isMainButtonEnabled get() = selected.get() != null
	override val buttonText get() = getLocalized(fr.evralix.android.R.string.buttonFinish)
	/**
	 * beforeLeave runs before validation, so it still runs when the method returns early without
	 * saving.
	 */
	override suspend fun finish() {
		beforeLeave()
		val intensity = intensityBar.selected
		// An intensity of 0 counts as unset: the bar shakes and nothing is recorded.
		if (intensity == 0) {
			intensityBar.shake()
			return
		}
		// Returns silently with no strategy, which the disabled main button normally prevents.
		val strategy = selected.get() ?: return
		val date = dateTimePicker.second.get()
		// The same instant serves as both the event time and the coping attempt time.
		val instant = date?.instant ?: Instant.now()
		editor.cpDiaryEventAdded(
			DiaryEvent(
				instant,
				strategy.eventType,
				intensity,
				null,
				null,
				CopingAttempt(
					strategy = strategy,
					time = instant,
					intensityAfter = null,
					text = null,
					substituteId = null
				),
			)
		)
		// then is the continuation stored by show, so finish depends on show having run first.
		then()
	}

	override val transition get() = Transitions.coverVertical

	suspend fun show(then: suspend () -> Unit) {
		this.then = then
		nav.show(display.root)
		// getAndSet returns the previous flag and marks the onboarding as seen, so the walkthrough
		// appears only while that flag was unset.
		if (!editor.getAndSetHasSeenOnboarding(CPOnboardingType.cravingLight))
			CardGridJit(
				deps,
				content,
				false,
				"cpCraving",
				listOf(
					CardGridJit.Step(dateSection, getLocalized(fr.evralix.android.R.string.onboardingCravingLightDateHeader), getLocalized(fr.evralix.android.R.string.onboardingCravingLightDateText), true),
					CardGridJit.Step(intensitySection, getLocalized(fr.evralix.android.R.string.onboardingCravingLightIntensityHeader), getLocalized(fr.evralix.android.R.string.onboardingCravingLightIntensityText), true),
					CardGridJit.Step(resistCard, getLocalized(fr.evralix.android.R.string.onboardingCravingLightResistStrategyHeader), getLocalized(fr.evralix.android.R.string.onboardingCravingLightResistStrategyText)),
					CardGridJit.Step(smokeCard, getLocalized(fr.evralix.android.R.string.onboardingCravingLightSmokeStategyHeader), getLocalized(fr.evralix.android.R.string.onboardingCravingLightSmokeStategyText)),
				)
			).show()
		// Runs after the onboarding call returns, so the bar starts from its reset state once the
		// walkthrough is done.
		intensityBar.reset()
	}
}

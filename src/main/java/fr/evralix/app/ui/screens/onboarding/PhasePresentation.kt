/*
 * Shows an onboarding page that presents a phase: a header, an image chosen by the phase id and a
 * text, all inside a scroller. The next button is pinned at the bottom, with a skip button under
 * it only when a skip action is given. There is nothing for the user to enter, so the page's value
 * is the phase id it was built with.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class PhasePresentation(
	wizard: ProgressWizard,
	header: String,
	presentation: String,
	phaseId: CPPhase.Id,
	onSkip: (suspend () -> Unit)?
) : BaseOBPage<CPPhase.Id>(wizard, "") {
	override val contentLayout: LayoutFiller.() -> Unit = {
		scroller {
			top = 0F
			fillBottom()
		}
	}
	override val realView: LayoutView = vf.layoutView {
		questionView.at { hmargin = ClearTheme.stdHMargin }
		if (showButton) {
			if (onSkip != null)
				skipButton {
					// The skip button takes the lowest slot above the keyboard, and z = 100 keeps
					// it above the scrolling content.
					bottom = keyboardTop - ClearTheme.paddingBelowMainButton
					z = 100f
				}
			nextButton.at {
				// With a skip button, next sits directly on top of it; without one, next takes the
				// lowest slot above the keyboard.
				bottom = if (onSkip != null) skipButton.top else keyboardTop - ClearTheme.paddingBelowMainButton
				z = 100f
			}
		}
		// This is set before contentLayout runs so that the scroller starts just below the
		// question view.
		ycursor = questionView.bottom + ClearTheme.smallMargin
		contentLayout()
	}
	override val validValue: CPPhase.Id = phaseId
	private val headerLabel = vf.label().multiline(true)
		.font(fonts.header(KwitPalette.kwitGreen))
		.invoke(header)
	private val image = vf.image {
		images.obCongrats(phaseId)
	}
	private val contentLabel = vf.label()
		.invoke(HGravity.LEFT)
		.multiline(true)
		.invoke(ThemeFonts::regular16)
		.invoke(presentation)
	/**
	 * Tapping runs onSkip when one was given; the button is only laid out in that case.
	 */
	val skipButton: Button = vf.button().applyClearStyle().also { it.label %= getLocalized(R.string.inputPhasePreparationPresentationSkip) }.onClick {
		onSkip?.invoke()
	}
	private val scroller = vf.scrollable {
		headerLabel.at {
			top = 0F
			hmargin = ClearTheme.stdHMargin
		}
		image.at {
			top += ClearTheme.defaultMargin
			size = 120 * PX.pixelsPerDP
		}
		contentLabel.at {
			top += ClearTheme.defaultMargin
			hmargin = ClearTheme.stdHMargin
		}
		// The extra bottom padding lets the last text scroll up clear of the pinned buttons.
		maxBottom += ClearTheme.bottomPaddingToBeAboveButton
	}
}

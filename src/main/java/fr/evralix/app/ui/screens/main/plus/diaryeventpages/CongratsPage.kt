/*
 * Ends a wizard flow with a congratulation page showing a Lottie animation, a title and a text.
 * When an intensity key is given, it also shows a question and an intensity seek bar. The page
 * value is the chosen intensity, or 0 when there is no bar. Each arrival on the page replays the
 * animation and resets the bar.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.congratsText
import fr.evralix.app.i18n.congratsTitle
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.lottieSaveKey
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.invalid
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.model.CopingStrategy
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

class CongratsPage(
	session: UiUserSession,
	intensityKey: String?,
	private val color: Color,
	icon: String,
	private val title: String,
	private val text: String,
): PlusStyleWizardPage<Int>(session) {
	/**
	 * Takes the colour, animation key, title and text from the coping strategy, so callers pass
	 * only the strategy.
	 */
	constructor(session: UiUserSession, strategy: CopingStrategy, intensityKey: String?): this(session,
		intensityKey,
		session.t.colors[strategy].color,
		strategy.lottieSaveKey, strategy.congratsTitle, strategy.congratsText,
	)
	init {
		// Back navigation is off; onBackIsLikeOnClick below sends back presses to the button's
		// confirmation instead.
		canGoBack = false
		afterNavigateTo["anim"] = {
			congratsImage.play(1)
			finalIntensityBar?.reset()
		}
		setButton(color, getLocalized(R.string.buttonDone)) {
			val bar = finalIntensityBar
			if (bar != null)
				// Values below 0 are rejected: -1 goes to invalid(bar), while 3 becomes the page
				// value.
				bar.selected.takeIf { it >= 0 } ?: invalid(bar)
			else 0
		}
		button!!.onBackIsLikeOnClick()
	}
	/**
	 * These properties are initialised after the init block above. That works only because the
	 * init block reads them inside lambdas that run later.
	 */
	private val congratsImage = vf.lottie(icon)
	private val titleLabel = vf.label()(title)(fonts.header(color))
	private val textLabel = vf.label().multiline(true)(text).font {
		fonts.regular16Secondary.spacing(ClearTheme.smallMargin / 2)
	}
	private val intensityQuestion = vf.label()(HGravity.LEFT).multiline(true).text {
		Text(intensityKey ?: "", fonts.bold16.spacing(ClearTheme.smallMargin / 2))
	}
	private val underline = vf.separator()
	/**
	 * Exists only when intensityKey is non-null, starting at 0 with a fixed colour. Its nullness
	 * decides both the button result and whether the intensity section is laid out.
	 */
	private val finalIntensityBar = intensityKey?.let { vf.intensitySeekBar(0, constant(color)) }

	override var layout: LayoutFiller.() -> Unit = {
		wrapIn(Margin(horizontal = ClearTheme.stdHMargin)) {
			// The image gets a top margin only without the intensity section. Its height is a
			// fifth of the available height, e.g. 200 when ymax is 1000.
			congratsImage.at { if (intensityKey == null) top = ClearTheme.defaultMargin; height = ymax!! / 5 }
			titleLabel.at { top += ClearTheme.smallMargin }
			textLabel.at { top += ClearTheme.defaultMargin; width = xmax!! }
			if (finalIntensityBar != null) {
				// 30 dp converted to pixels through PX.pixelsPerDP.
				underline.at { top += 30 * PX.pixelsPerDP; width = xmax!! }
				intensityQuestion.at { top += 30 * PX.pixelsPerDP; left = 0f; width = xmax!! }
				finalIntensityBar.at { top += ClearTheme.smallMargin; width = xmax!! }
			}
			// The button is pinned defaultMargin above the bottom edge ymax.
			button!!.at { bottom = ymax!! - ClearTheme.defaultMargin }
		}
	}
}

/*
 * Provides the common frame of a wizard step: an optional header image, a question with an
 * optional tinted header, the subclass content and a main button in the page colour. The button is
 * enabled only while canProceed holds. Likewise, proceed calls doProceed only while canProceed
 * holds, and doProceed runs the then continuation when one is set. The layout reads the Var
 * fields, so changing them changes the page.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var

abstract class BaseWizardPage(deps: KwitUiDeps) : KwitProxyKView(deps) {
	@JvmField var then: (suspend () -> Unit)? = null

	@JvmField val canProceed = Var(true)
	@JvmField val image = Var<Drawing?>(null)
	@JvmField val header = Var<String?>(null)
	@JvmField val question = Var("")
	@JvmField val pageTint = Var(KwitPalette.kwitGreen.color)
	@JvmField val notNow = Var<KView?>(null)
	@JvmField val headerTint = Var<Color?>(null)
	@JvmField val nav = NavHelper(this, Transitions.coverHorizontal)
	open val imageView by lazy { vf.newHeaderImage(image) }
	@JvmField val questionView = vf.label().multiline(true).text {
		val headerValue = header()
		val questionText = Text(question(), fonts.regular14Secondary)
		// With a header, it comes first in the header font, two line breaks above the question.
		if (headerValue != null) Text("$headerValue\n\n", fonts.header.tinted(headerTint())) + questionText
		else questionText
	}
	abstract val content: KView
	@JvmField val mainButton = vf.roundedButton(color = pageTint, callback = ::proceed).also { b ->
		b.isEnabled.bind(canProceed)
	}

	override val realView = vf.layoutView() {
		// The image is placed only on displays taller than 800 and only when one is set;
		// subclasses can change the height test.
		if (mustShowImage() && image() != null) {
			imageView.at {
				top += ClearTheme.smallMargin
				size = 150 * PX.pixelsPerDP
			}
		}
		questionView.at { top += ClearTheme.largeMargin; hmargin = 2 * ClearTheme.stdHMargin }
		content.at {
			top += ClearTheme.largeMargin
			fillBottom()
		}
	}.withThemeBackground()

	protected open fun LayoutFiller.mustShowImage(): Boolean {
		return display.height > 800f
	}

	/**
	 * Stacks the buttons upward from buttonsBottom. A notNow view takes the bottom slot, with the
	 * main button a small margin above it. The main button's top is returned so callers can place
	 * views above it.
	 */
	protected fun LayoutFiller.putButtons(buttonsBottom: Float): Float {
		val view = notNow()
		if (view == null) {
			mainButton.at {
				bottom = buttonsBottom
			}
		} else {
			view.at {
				bottom = buttonsBottom
			}
			mainButton.at {
				bottom = view.top - ClearTheme.smallMargin
			}
		}
		return mainButton.top
	}
	open suspend fun proceed() {
		if (canProceed.get()) doProceed()
	}
	open suspend fun doProceed() {
		then?.let { it() }
	}
}

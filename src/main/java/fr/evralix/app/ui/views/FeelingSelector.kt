/*
 * Shows eight feeling cards in a grid of four columns, where tapping a card plays its animation
 * once and writes its feeling into the shared observable `selected`. Every card derives its own
 * selected state from `selected`, so a new selection recolours the card background, the animation
 * fill and the bold tinted label in each card. The cards are laid out in equal rows sized by the
 * tallest card.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.lottieKey
import fr.evralix.applib.Text
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.Feeling
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange

class FeelingSelector(deps: KwitUiDeps, private val color: Obs<Fill>): KwitProxyKView(deps) {
	private inner class FeelingButton(feeling: Feeling): KwitProxyKView(deps) {
		/**
		 * When selected, the card takes the `color` passed to the selector. The animation is sized
		 * from xmax.
		 */
		override val realView: DrawnCardView = vf.cardView({ if (isSelected) color.get() else t.colors.cellFill }, { t.cardFeelingSelector }) {
			val positioner = _internalGetOrPutPositioner(lottie)
			try {
				positioner.size = xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
			val positioner1 = _internalGetOrPutPositioner(nameLabel)
			try {
				// Pushes the name label down by a fifth of the animation height, for example 20
				// units under a 100-unit animation.
				positioner1.top = positioner1.top + lottie.height * .2f
				positioner1.width = xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner1)
		}.onClick { if (!lottie.isRunning()) lottie.play(1); selected = feeling }
		@JvmField val lottie = vf.lottie(feeling.lottieKey)
		/**
		 * Recomputes whenever `selected` changes. On each change it repaints the "Fill 1" layer at
		 * every keypath ("**" wildcard) white if selected, otherwise light.
		 */
		private val isSelectedObs = observe { selected == feeling }.onChange(callbacks) {
			lottie.overrideFillColor("**", "Fill 1", color = if (it) Color.white else KwitPalette.light)
		}
		private val isSelected: Boolean get() = isSelectedObs.get()
		private val feelingTint: Color by observe { if (isSelected) Color.white else c.secondaryText }
		private val nameLabel: Label = vf.label().multiline(true).text { Text(feeling.getString(), fonts.light12Secondary.tinted(feelingTint).boldIf(isSelected)) }
	}
	/**
	 * Starts empty unless `app.isCapturing`, in which case angry is preselected.
	 */
	var selected: Feeling? by Var(if (app.isCapturing) Feeling.angry else null)
	private val buttons = listOf(
		FeelingButton(Feeling.stressed), FeelingButton(Feeling.lonely), FeelingButton(Feeling.happy), FeelingButton(Feeling.bored),
		FeelingButton(Feeling.excited), FeelingButton(Feeling.down), FeelingButton(Feeling.angry), FeelingButton(Feeling.anxious)
	)
	// Four buttons per row, every row as tall as the tallest button
	override val realView: LayoutView = vf.layoutView {
		// Measures each button at a quarter of the width; `maxOf` is safe because the list always
		// holds eight buttons.
		val maxbuttonHeight = buttons.maxOf { b -> b.intrinsicHeight(xmax!! / 4f)!! }
		buttons.forEachIndexed { index, btn ->
			val positioner = _internalGetOrPutPositioner(btn)
			try {
				// Integer division picks the row and modulo picks the column, so index 5 lands on
				// row 1 at top maxbuttonHeight and on column 1 at left xmax/4.
				positioner.top = maxbuttonHeight * (index / 4)
				positioner.height = maxbuttonHeight
				positioner.left = (xmax!! * (index % 4)) / 4f
				positioner.width = xmax!! / 4
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
	}.named("SelectedButton")

	/**
	 * Plays every card's animation once, whatever is selected.
	 */
	fun animate() {
		buttons.forEach { btn -> btn.lottie.play(1) }
	}
}

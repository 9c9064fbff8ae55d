/*
 * Shows a motivation card with a colored disc behind a Lottie animation near the top, the main
 * text in the middle and the author at the bottom. The card is observed, so its style and text are
 * recomputed when it changes. The layout block then places all four views from the card's width
 * and height.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.i18n.text
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.LottieView
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.common.CommonDrawings
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.model.MotivationCard
import fr.evralix.model.MotivationCardText
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.ui.VGravity

class MotivationCardView(session: UiUserSession, private val card: Obs<MotivationCard>, private val zoom: Float) : KwitSessionProxyKView(session) {
	override val realView: DrawnCardView = vf.cardView({ cardStyle.colors.vertical }, { t.achievementCard.zoomed(zoom) }, 1.5384616f) {
		// Width and height are force-unwrapped, so this block throws if either bound is still
		// unknown.
		val w = xmax!!
		val h = ymax!!
		// With h = 200, the animation gets radius 50 and the disc 65, both centered at x = w / 2
		// and y = 60.
		val radius = h * 0.25f
		val rCircle = 1.3f * radius
		val circleX = w / 2
		val circleY = h * 0.3f

		circle move { centerX(rCircle, circleX); centerY(rCircle, circleY) }
		imgCard move { centerX(radius, circleX); centerY(radius, circleY) }
		// The author line is pinned to the bottom at full width, and the main text fills the gap
		// between the disc and the author line.
		subLabel move { bottom = h; width = w }
		label move { width = w; top = circle.bottom; bottom = subLabel.top }
	}

	/**
	 * Its animation key is set later by the cardStyle change callback.
	 */
	private val imgCard: LottieView = vf.lottie(null)

	data class Style(val animationKey: String, val colors: KwitPalette.Colors)
	/**
	 * Each recomputed style pushes its animation key into the Lottie view through onChange.
	 */
	private val cardStyle: Style by observe {
		val style = t.motivation[card.get().id]
		if (style == null) assertionFailed(NullPointerException("MotivationCardView: cardIdToUse ${card.get().id} out of bounds!"))
		// Unknown card ids fall back to the first style
		style ?: t.motivation[1]!!
	}.onChange(callbacks) { imgCard.key = it.animationKey }
	private val cardText: MotivationCardText by observe { text(card.get()) }

	/**
	 * The spacing is 5 dp scaled by the font zoom factor.
	 */
	private val label: Label = vf.label(true).multiline(true)(VGravity.VCENTER).text { Text(cardText.text, fonts.bold16.zoom(zoom).tinted(c.cardText).spacing(5 * PX.pixelsPerDP * PX.fontZoomFactor)) }
	/**
	 * A card without an author shows an empty line.
	 */
	private val subLabel: Label = vf.label(true).text { Text(cardText.author ?: "", fonts.regular14Secondary.zoom(zoom).tinted(c.cardText)) }
	private val circle: DrawingView = vf.image { CommonDrawings.itemDisc(c.cardCircle) }
}

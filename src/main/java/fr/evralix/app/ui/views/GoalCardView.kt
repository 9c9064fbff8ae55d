/*
 * Draws a goal as a card with a category badge, the category name and a multiline description,
 * each read from the observable `goal` so they follow its changes. The `zoom` factor scales fonts,
 * letter spacing, the card style and the vertical margins.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.i18n.description
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.model.goals.Goal
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.min

class GoalCardView(session: UiUserSession, goal: Obs<Goal<*>>, zoom: Float): KwitSessionProxyKView(session) {
	private val label: Label = vf.label(true)(HGravity.HCENTER).multiline(false).text { Text(goal.get().category.getString(), fonts.black30.zoom(zoom).tinted(c.cardText)) }
	private val subLabel: Label = vf.label(true)(HGravity.HCENTER)(VGravity.VCENTER).multiline(true).text {
		Text(
			goal.get().description(model), fonts.bold14.zoom(zoom).tinted(c.cardText).spacing(6 * PX.pixelsPerDP * PX.fontZoomFactor * zoom)
		)
	}
	private val badge: DrawingView = vf.image { images.badgeFor(goal.get().category) }
	override val realView: DrawnCardView = vf.cardView(
		{ t.colors.goalBackground(goal.get().category).vertical }, { t.achievementCard.zoomed(zoom) }, 1.5384616f
	) {
		val positioner = _internalGetOrPutPositioner(badge)
		try {
			positioner.top = 0f
			// The badge takes the smaller of 60% of the width and half the height: with xmax 200
			// and ymax 300 that is min(120, 150) = 120.
			positioner.size = min(xmax!! * .6f, ymax!! * .5f)
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner)
		val positioner1 = _internalGetOrPutPositioner(label)
		try {
			positioner1.hmargin = ClearTheme.smallMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner1)
		val positioner2 = _internalGetOrPutPositioner(subLabel)
		try {
			positioner2.hmargin = ClearTheme.smallMargin
			// Adds the zoomed default margin below the label's laid-out top, and ends the
			// description a zoomed small margin above the card's bottom, so it fills the remaining
			// height.
			positioner2.top = positioner2.top + ClearTheme.defaultMargin * zoom
			positioner2.bottom = ymax!! - ClearTheme.smallMargin * zoom
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner2)
	}
}

/*
 * Shows a tappable card with a dark-tinted icon on the left and a bold multiline label to its
 * right, both centred vertically. Its background is the daily check-in colour. A click first logs
 * analyticsType as a dashboard action, then runs the current onClick callback.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.onClick
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.invoke
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.callbacks.EMPTY_CALLBACK
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class BasicBannerCard(deps: KwitUiDeps) : KwitProxyKView(deps) {
	val onClick = Var<suspend () -> Unit>(EMPTY_CALLBACK)
	val analyticsType = Var("")

	val icon = Var<Drawing?>(null)
	/**
	 * A missing icon falls back to an empty drawing, so the image view always has something to
	 * draw.
	 */
	val imageView = vf.image { (icon() ?: Drawing.EMPTY).tinted(KwitPalette.dark) }
	val headerText = Var("")
	val label = vf.label().invoke(HGravity.LEFT).multiline(true).invoke { headerText() }.invoke(fonts.bold12(KwitPalette.dark))
	val color = Var.bind { c.dailyCheckin.horizontal }

	override val realView: KView = vf.cardView({ color() }) {
		imageView.at {
			left = 0f
		}
		label.at {
			top = 0f
			left = imageView.right + ClearTheme.smallMargin
			right = xmax!!
		}
		alignCenterY(imageView, label)
	}.onClick {
		KwitAppAnalytics.instance.logDashboardAction(analyticsType())
		onClick()()
	}
}

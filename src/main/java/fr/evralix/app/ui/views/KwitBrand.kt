/*
 * Builds a brand header with a 25 dp square logo at the top left and a bold, left-aligned name
 * label placed a tiny theme margin to its right.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class KwitBrand(deps: KwitUiDeps): KwitProxyKView(deps) {
	private val kwitLogo: DrawingView = vf.image { images.logo }
	val kwitBrand: Label = vf.label(true)(HGravity.LEFT)("Kwit")(ThemeFonts::bold20)

	override val realView: KView = vf.layoutView {
		kwitLogo move {left = 0f; top = 0f; squareSize = 25 * PX.pixelsPerDP}
		kwitBrand move {top = 0f; left = kwitLogo.right + ClearTheme.tinyMargin}
		// Both views start at top zero, so this vertical centering lines up logo and text of
		// different heights.
		alignCenterY(kwitLogo, kwitBrand)
	}
}

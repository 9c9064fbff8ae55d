/*
 * Lays out the logo-and-name header above a localized value-proposition label, with both centered
 * horizontally in one layout view.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.views.Label
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class KwitBrandAndPromise(deps: KwitUiDeps) : KwitProxyKView(deps) {
	private val kwitLogoBrand = KwitBrand(deps)
	/**
	 * The text comes from a localized string resource and is centered within the label's own
	 * bounds, in the light 12 secondary font.
	 */
	private val kwitPromise: Label = vf.label(true)(HGravity.HCENTER)(fr.evralix.android.R.string.commonKwitValueProposal.localized)(ThemeFonts::light12Secondary)
	override val realView: KView = vf.layoutView {
		// The header is centered using its default size; the promise label is moved 2 dp down from
		// its own top.
		kwitLogoBrand move {centerX()}
		// Falls back to the label's own width when the container width is unknown
		kwitPromise move {top += 2 * PX.pixelsPerDP; centerX(this@layoutView.xmax ?: intrinsicWidth!!)}
	}
}

/*
 * Renders a label by drawing its text on a canvas inside an image view obtained from the view
 * factory. The label's observable properties are read by the inner drawing both when it paints and
 * when it measures, so drawing and sizing use the same text, gravity, autoshrink and multiline
 * settings.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.intrinsicSize
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.applib.ownedVar
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class DrawnLabel(vf: ViewFactory) : ProxyKView, Label {
	override val font = ownedVar<Label, Font?>(null)
	override val label = ownedVar<Label, String?>(null)
	override val markdownListener = ownedVar<Label, Markdown.SpannedStringListener?>(Markdown.SpannedStringListener())
	/**
	 * Starts bound to defaultText rather than holding a fixed value.
	 */
	override val text = OwnedVar<Label, Text>(this, Var.bind(this::defaultText))
	override val hGravity = ownedVar<Label, HGravity>(HGravity.HCENTER)
	override val vGravity = ownedVar<Label, VGravity>(VGravity.TOP)
	override val multiline = ownedVar<Label, Boolean>(false)
	override val ellipsize = ownedVar<Label, Boolean>(false)
	override val autoshrink: Boolean get() = true
	/**
	 * Built after every property above is initialised, because the drawing reads them as soon as
	 * it paints or is measured.
	 */
	override val realView: KView = vf.image(DrawnLabelDrawing())
	private inner class DrawnLabelDrawing: Drawing {
		override val draw: Canvas.() -> Unit = {
			drawText(bounds, text(), hGravity(), vGravity(), autoshrink, multiline.get())
		}
		// Infinite bounds measure the text with no constraint in either direction.
		override val intrinsicSize get() = intrinsicSize(Size2D.INFINITY)
		// A null width means unconstrained; intrinsicHeight(100f) measures within 100 × infinity
		// and returns only the height.
		override fun intrinsicHeight(width: Float?) = intrinsicSize(Size2D(width ?: Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)).height
		override fun intrinsicWidth(height: Float?): Float? = intrinsicSize(Size2D(Float.POSITIVE_INFINITY, height ?: Float.POSITIVE_INFINITY)).width
		// Both intrinsic queries go through here so that measuring uses the same autoshrink and
		// multiline settings as drawing.
		fun intrinsicSize(bounds: Size2D) =
			text().intrinsicSize(bounds, autoshrink, multiline.get())
	}
}

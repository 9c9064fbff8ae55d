/*
 * Draws a ring whose arc follows fillRatio over a full shadow ring, then, when set, a background
 * disc, a drawing and centered text, in that order. The drawnImage block reads every observable as
 * it draws, and the view reports a square intrinsic size.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import fr.evralix.applib.Text

/**
 * A circular progress bar.
 */
class CircularProgressBar(vf: ViewFactory, style: Obs<Style>, fillRatio: Obs<Float>, private val text: Obs<Text?>,
		bgDrawing: Obs<out Drawing?>, private val bgColor: Obs<Color?>): ProxyKView {
	@Suppress("UNCHECKED_CAST")
	private val bgDrawing = bgDrawing as Obs<Drawing?>
	override val realView: KView = vf.drawnImage("CircularProgressBar") {
		// A ratio of 0.25 gives 90 degrees, and values outside 0..1 clamp to an empty or full
		// ring.
		val angle = (fillRatio.get() * 360).coerceIn(0f, 360f)
		val style = style.get()
		drawArc(bounds+style.filledMargin, -90f, 360f, style.shadowCircle)
		// Arcs under one degree are skipped, so ratios below about 0.0028 show only the shadow
		// ring.
		if (angle >= 1)
			drawArc(bounds, -90f, angle, style.filledCircle)
		if (this@CircularProgressBar.bgColor.get() != null) {
			// Note: bgColor set to be slightly smaller than the central circle
			drawDisc(bounds.center, (bounds.width-2*style.filledCircle.strokeWidth-10)/2f, this@CircularProgressBar.bgColor.get()!!)
		}
		if (this@CircularProgressBar.bgDrawing.get() != null) {
			// Note: bgDrawing set to be slightly bigger than the central circle
			draw(this@CircularProgressBar.bgDrawing.get(), bounds+Margin(style.filledCircle.strokeWidth+5))
		}
		if (this@CircularProgressBar.text.get() != null) {
			drawText(bounds.zoomAroundCenter(0.75f), this@CircularProgressBar.text.get()!!, HGravity.HCENTER, VGravity.VCENTER, true, false)
		}
	}

	/**
	 * Height equals width, which keeps the view square, and a null width gives null.
	 */
	override fun intrinsicHeight(width: Float?): Float? = width

	override fun intrinsicWidth(height: Float?): Float? = height

	data class Style(@JvmField val shadowCircle: LineStyle, @JvmField val filledCircle: LineStyle) {
		/**
		 * Half the stroke-width difference: a filled stroke of 8 and a shadow stroke of 4 give a
		 * margin of 2, applied to the shadow ring's bounds.
		 */
		@JvmField
		val filledMargin = Margin((filledCircle.strokeWidth-shadowCircle.strokeWidth)/2)
	}
}

/*
 * Draws a speech-bubble tooltip: a rounded rectangle of one color holding centered multiline text,
 * with a diamond notch poking out above it. The notch's horizontal position is read from notchX on
 * every draw, and intrinsicHeight reports the space layout must reserve for text, padding and
 * notch.
 */
package fr.evralix.app.ui.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Text
import fr.evralix.applib.TextSizeCache
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.floor

data class TooltipDrawing(private val text: Text, private val notchX: () -> Float, private val color: Color) : Drawing {
	private val padding = 8 * PX.pixelsPerDP
	private val notchHeight = 10 * PX.pixelsPerDP
	/**
	 * Text is measured at the given width minus both paddings, or unbounded when width is null,
	 * with no autoshrink; e.g. at 2 pixels per dp, padding is 16 and notch 20, so the result is
	 * text height plus 52.
	 */
	override fun intrinsicHeight(width: Float?) = TextSizeCache.instance.sizeOf(text, Size2D(width?.minus(padding * 2) ?: Float.MAX_VALUE, Float.MAX_VALUE), autoshrink = false, multiline = true).height + padding * 2 + notchHeight
	
	override val draw: (Canvas) -> Unit get() = { canvas ->
		val n = notchX()
		// Diamond whose upper half sticks out above the bubble as the notch
		canvas.drawPolygon(
			arrayOf(
				Point(n - notchHeight, notchHeight),
				Point(n, 0f * PX.pixelsPerDP),
				Point(n + notchHeight, notchHeight),
				Point(n, notchHeight * 2)
			),
			color
		)
		val bgRect = Rect(0f * PX.pixelsPerDP, notchHeight, canvas.width, canvas.height)
		canvas.drawRect(bgRect, 8f * PX.pixelsPerDP, color)
		canvas.drawText(bgRect + Margin(floor(8f * PX.pixelsPerDP)), text, HGravity.HCENTER, VGravity.VCENTER, false, true)
	}
}

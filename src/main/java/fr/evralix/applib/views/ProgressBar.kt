/*
 * Draws a linear progress bar as an image: a background strip, then a rounded line between the
 * fractions start and end of the width, with an optional percentage label below it. Style, start
 * and end are read again at every draw.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Font
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.height
import fr.evralix.applib.intrinsicSize
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs

/** A view that displays linear progress. */
class ProgressBar(vf:ViewFactory, private val style:Obs<Style>, val start:Obs<Float>, val end:Obs<Float>):ProxyKView {
	data class Style(val color: Color, val background:Color, val thickness:Float, val percentFont:Font?) {
		val lineStyle = LineStyle(thickness, color, isRounded = true)
		/**
		 * Returns this same instance when color is null or already equal.
		 */
		fun tinted(color:Color?) = if (color!=null && color!=this.color) copy(color = color) else this
	}
	override val realView = vf. run {
		class ProgressBarDrawing:Drawing {
			override val draw = { canvas:Canvas ->
				val w = canvas.width
				val right = w*start.get()
				val left = w*end.get()
				val style = style.get()
				val thickness = style.thickness
				canvas.drawRect(
					Rect(0f, 0.2f*thickness, w, 0.8f*thickness), fill = style.background)
				val d = thickness/2f
				if (left!=0f) canvas.drawLine(right + d, d, left - d, style = style.lineStyle)
				if (style.percentFont!=null) {
					// The percentage comes from end and is truncated, so 0.456 shows 45%.
					val text = Text("${(100f*end.get()).toInt()}%", style.percentFont)
					val dim = text.intrinsicSize
					// Centers the label on the line's end, clamped inside the width; with w=200,
					// left=196 and a label width of 20, x goes from 186 to 180.
					val x = (left - dim.width/2f).coerceIn(0f, w - dim.width)
					val y = thickness + 0.3f*dim.height
					val builder = RectBuilder()
					builder.left = x
					builder.top = y
					builder.size2D = dim
					canvas.drawText(builder.build(), text, autoshrink = false, multiline = false)
				}
			}
			override fun intrinsicHeight(width:Float?):Float? {
				val style = style.get()
				val thickness = style.thickness
				// The label starts 0.3 font heights below the line and adds one more font height,
				// hence 1.3.
				return if (style.percentFont!=null) thickness + 1.3f*style.percentFont.height
					else thickness
			}
		}

		image(ProgressBarDrawing())
	}
}

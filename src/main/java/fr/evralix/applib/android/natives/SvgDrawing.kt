/*
 * Adapts a parsed SVG document to the Drawing interface, reporting its size and rendering it onto
 * the native canvas behind an AndroidCanvas.
 */
package fr.evralix.applib.android.natives

import com.caverock.androidsvg.SVG
import fr.evralix.applib.Canvas
import fr.evralix.applib.android.AndroidCanvas
import fr.evralix.applib.drawing.Drawing

class SvgDrawing(val name: String, private val svg: SVG): Drawing {

	/**
	 * Negative sizes from the SVG library mean unknown, so they become null.
	 */
	override val intrinsicWidth = svg.documentWidth.takeIf { it >= 0 }
	override val intrinsicHeight = svg.documentHeight.takeIf { it >= 0 }

	val widthOverHeight = svg.documentAspectRatio.takeIf { it >= 0 }

	/**
	 * Example: ratio 2 and width 100 give height 50; no ratio gives null.
	 */
	override fun intrinsicHeight(width: Float?) = if (width == null) intrinsicHeight else widthOverHeight?.let { width / it }
	override fun intrinsicWidth(height: Float?) = if (height == null) intrinsicWidth else widthOverHeight?.let { height * it }

	override val draw: (Canvas) -> Unit = {
		svg.renderToCanvas((it as AndroidCanvas).nativeCanvas)
	}

	override fun toString() = "SvgDrawing($name)"

}

/*
 * Draws a text label aligned by the given gravities inside the canvas bounds; its size is the
 * text's intrinsic size, fixed at construction and unaffected by the width or height passed in.
 */
package fr.evralix.applib.drawing.common

import fr.evralix.applib.Canvas
import fr.evralix.applib.Display
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.intrinsicSize
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

data class LabelDrawing(private val display: Display, private val text: Text, private val hgrav: HGravity, private val vgrav: VGravity): Drawing {

	override val intrinsicSize = text.intrinsicSize
	override fun intrinsicHeight(width: Float?) = intrinsicSize.height
	override fun intrinsicWidth(height: Float?) = intrinsicSize.width

	override val draw: (Canvas) -> Unit = {
		it.drawText(it.bounds, text, hgrav, vgrav, true)
	}

}

/*
 * Forwards drawing and sizing to whatever Drawing the observable holds at each call, so the target
 * can change between calls.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.obs.Obs

class ObservableDrawing(base: Obs<Drawing?>): Drawing {
	private val base = base as Obs<Drawing>

	override val draw: (Canvas) -> Unit =
		{ this.base.get().draw(it) }
	override fun intrinsicHeight(width: Float?) = base.get().intrinsicHeight(width)
	override fun intrinsicWidth(height: Float?) = base.get().intrinsicWidth(height)

	override fun toString() = "ObservableDrawing[$base]"

}

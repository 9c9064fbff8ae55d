/*
 * A shared drawable whose draw does nothing, so nothing is painted.
 */
package fr.evralix.applib.android

import android.graphics.Canvas

object EmptyDrawable: BaseDrawable() {
	override fun draw(canvas: Canvas) {}
}

/*
 * Builds a speech-bubble outline: a rounded rectangle with 12dp corners covering the whole size,
 * plus a tail path starting at the bottom edge and shifted horizontally by the position value.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import fr.evralix.applib.jetpackcompose.PathBuilder

data class BubbleShape(val position : StartMessageBubbleViewHorizontalPosition) : Shape {
	override fun createOutline(size : Size, layoutDirection : LayoutDirection, density : Density) : Outline {
		val path = Path()
		// Pixels per dp; every length below is multiplied by it so sizes stay in dp.
		val density = density.density
		// Horizontal position of the tail tip, shifted towards the speaking character
		val center = size.center.x + when(position) {
			StartMessageBubbleViewHorizontalPosition.centered -> 0f
			// Example: width 300px at density 2 puts the tip at 150 - 140 = 10px.
			StartMessageBubbleViewHorizontalPosition.start -> -70 * density
			StartMessageBubbleViewHorizontalPosition.end -> 70 * density
		}
		path.addRoundRect(RoundRect(size.toRect(), CornerRadius(12 * density)))
		// The tail begins 12.5dp left of the tip and reaches 20dp below the bottom edge, outside
		// the given size.
		path.addPath(PathBuilder().moveTo(center - 12.5f * density, size.height).lineBy(25f * density).lineBy(-12.5f * density, 20f * density).build())
		return Outline.Generic(path)
	}
}

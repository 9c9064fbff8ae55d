/*
 * Adds a Compose modifier that paints a box shadow behind the content and chains it after the
 * receiver, with the passed modifier applied first. The shadow is the content bounds grown by
 * spread on each side, then moved by the offsets.
 */
package fr.evralix.android.jc

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.shadow(
	color: Color = Color.Black,
	borderRadius: Dp = 0.dp,
	blurRadius: Dp = 0.dp,
	offsetX: Dp = 0.dp,
	offsetY: Dp = 0.dp,
	spread: Dp = 0.dp,
	modifier: Modifier = Modifier,
) = this.then(
	modifier.drawBehind {
		this.drawIntoCanvas {
			val paint = Paint()
			val frameworkPaint = paint.asFrameworkPaint()
			val spreadPixel = spread.toPx()
			// Example: with spread 4px and offsetX 2px, left is -2px and right is width plus 6px.
			val leftPixel = (0f - spreadPixel) + offsetX.toPx()
			val topPixel = (0f - spreadPixel) + offsetY.toPx()
			val rightPixel = (this.size.width + spreadPixel) + offsetX.toPx()
			val bottomPixel = (this.size.height + spreadPixel) + offsetY.toPx()

			// A zero blur leaves no mask filter, so the shadow is drawn as a sharp rounded
			// rectangle.
			if (blurRadius != 0.dp) {
				frameworkPaint.maskFilter =
					(BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL))
			}

			frameworkPaint.color = color.toArgb()
			it.drawRoundRect(
				left = leftPixel,
				top = topPixel,
				right = rightPixel,
				bottom = bottomPixel,
				radiusX = borderRadius.toPx(),
				radiusY = borderRadius.toPx(),
				paint = paint
			)
		}
	}
)

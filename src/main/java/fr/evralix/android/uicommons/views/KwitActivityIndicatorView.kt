/*
 * Draws a looping busy indicator: three outlined circles slide along the sides of a triangle
 * inscribed in a centered square. One infinite 0-to-1 float, repeating every 666 ms, drives all
 * three circles and is read inside the Canvas draw block.
 */
package fr.evralix.android.uicommons.views

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import fr.evralix.android.jc.extensions.getRelativeOffset

import kotlin.math.min

@Composable
fun KwitActivityIndicatorView(modifier: Modifier = Modifier, color: Color? = null) {
    // A null color falls back to the ambient content color, so the indicator matches the
    // surrounding text.
    val actualColor = color ?: LocalContentColor.current
    val infiniteTransition = rememberInfiniteTransition(label = "KAIVTransition")
    val everySecond by infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(666)),
        label = "KAIVFloat",
    )
    Canvas(modifier) {
        // This shadows the DrawScope size with the shorter side, so on a non-square canvas the
        // shape fits the smaller dimension.
        val size = min(size.width, size.height)
        val radius = size / 5
        val lineWidth = 2.dp.toPx()
        val strokeStyle = Stroke(width = lineWidth)
        // Example: a 100 px side gives radius 20; with a 4 px stroke the half-side is (100 - 20 -
        // 4) / 2 = 38, and 38 + 10 + 2 half-stroke reaches exactly 50 px.
        val circleRect = Rect(
            center = center,
            // Reduced so the circles don't touch the canvas border
            radius = (size - radius - lineWidth) / 2,
        )
        val progress = everySecond % 1
        val circleRadius = radius / 2
        listOf(circleRect.bottomLeft, circleRect.topCenter, circleRect.bottomRight).forEachIndexed { index, segmentStartPoint ->
            val segmentRect = Rect(segmentStartPoint, listOf(circleRect.bottomLeft, circleRect.topCenter, circleRect.bottomRight)[(index + 1) % 3])
            val circleCenterPoint = segmentRect.getRelativeOffset(progress)
            drawCircle(color = actualColor, radius = circleRadius, center = circleCenterPoint, style = strokeStyle)
        }
    }
}

@Composable
private fun DemoKwitActivityIndicatorView() {
    KwitActivityIndicatorView(Modifier.size(40.dp), Color.Black)
}

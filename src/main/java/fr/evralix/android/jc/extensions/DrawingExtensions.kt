/*
 * Turns fractional ratios into an absolute point inside the rectangle; for example, 0.5 gives its
 * centre.
 */
package fr.evralix.android.jc.extensions

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

fun Rect.getRelativeOffset(xRatio: Float, yRatio: Float = xRatio): Offset
{
    return Offset(this.left + this.width * xRatio, this.top + this.height * yRatio)
}

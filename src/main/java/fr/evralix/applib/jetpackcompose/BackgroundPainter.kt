/*
 * Wraps another painter so that each draw first fills the whole drawing area with a solid
 * background colour and then paints the delegate on top at the current size. The wrapper reports
 * the delegate's intrinsic size as its own.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

data class BackgroundPainter private constructor(val delegate: Painter, val background: Color): Painter() {
    override fun DrawScope.onDraw() {
        delegate.run {
            drawRect(background)
            draw(size)
        }
    }

    override val intrinsicSize: Size get() = delegate.intrinsicSize
}

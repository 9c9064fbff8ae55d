/*
 * Draws text inside a filled, rounded bubble with a pointer triangle below it, and forwards all
 * view behaviour to a drawn image made by the view factory. The style and text lambdas are called
 * again on every draw and every measure. Measuring fits the text into the bounds minus padding,
 * then adds the padding and the triangle height. Drawing centres the bubble in the canvas, caps it
 * to the canvas, and puts the triangle's tip at the bottom centre.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.intrinsicSize
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class Tooltip(vf:ViewFactory, @JvmField val style:()->Style, @JvmField val text: () -> Text): ProxyKView {
    data class Style(
        @JvmField val padding: Margin,
        @JvmField val fill: Fill,
        @JvmField val triangleHeight: Float,
        @JvmField val cornerRadius: Float
    )

    /**
     * Measured against infinite bounds, so the cached width never depends on any height.
     */
    override val intrinsicWidth: Float? by observe { intrinsicSize(Size2D.INFINITY).width }
    override val realView: KView = vf.drawnImage("Tooltip") {
        val canvas = this
        val style = style()
        val textSize = text().intrinsicSize( canvas.bounds.size().minus(style.padding), true, true)
        val rect = RectBuilder().apply {
            center = canvas.bounds.center
            width = minOf(canvas.bounds.width, textSize.width + style.padding.width)
            // Space is kept for the triangle: bounds height 100, triangle 10, text 30 and vertical
            // padding 20 give min(90, 50) = 50.
            height = minOf(canvas.bounds.height - style.triangleHeight, textSize.height + style.padding.height)
        }.build()
        canvas.drawRect(rect, style.cornerRadius, style.fill)
        // Pointer triangle under the bubble, its tip at the bottom center of the bounds
        canvas.drawPolygon(
            arrayOf(
                Point(canvas.bounds.centerX - 0.58f * style.triangleHeight, rect.bottom),
                Point(canvas.bounds.centerX + 0.58f * style.triangleHeight, rect.bottom),
                Point(canvas.bounds.centerX, canvas.bounds.bottom)
            ),
            style.fill
        )
        canvas.drawText(
            rect + style.padding, text(),
            HGravity.HCENTER, VGravity.VCENTER, false, true
        )
    }
    fun intrinsicSize(bounds:Size2D): Size2D = (text().intrinsicSize(bounds-style().padding, true, true) + style().padding)
        .let { Size2D(it.width, it.height + style().triangleHeight) }
    /**
     * Ignores the height and returns the observed, cached width.
     */
    override fun intrinsicWidth(height: Float?): Float? = intrinsicWidth
    /**
     * A null width is measured as unlimited.
     */
    override fun intrinsicHeight(width: Float?): Float? = intrinsicSize(Size2D(width ?: Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)).height
}

/*
 * Draws a chart marker as a filled, rounded balloon holding a text label near the highlighted
 * point. BalloonDrawing derives its text and size from the observed label. The marker centres that
 * size on the point and moves it to fit inside the chart less an 8 dp margin. It draws by briefly
 * narrowing the canvas's absolute bounds to the balloon's rectangle.
 */
package fr.evralix.applib.views.mpcharts

import fr.evralix.applib.Canvas
import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.applib.intrinsicSize
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.MPChart
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.max

class BalloonMarker(
    style: Style, private val chart: MPChart<*, *, *>, label: Var<String> = Var("")
) : MPMarker {
    data class Style(val background: Fill, val font: Font, val padding: Margin, val cornerRadius: Float)

    class BalloonDrawing(private val style: Style, label: Obs<String>): Drawing {
        val text: Text by observe {Text(label.get(), style.font)}
        // Square at least, so short labels still get a round-ish balloon
        override val intrinsicSize: Size2D by observe {text.intrinsicSize.run {
            // For example, a 40×12 text with 8×6 padding gives 48×18, and a 6×12 text gives 20×18.
            Size2D(max(width, height) + style.padding.width, height + style.padding.height)
        }}
        override fun intrinsicWidth(height: Float?) = intrinsicSize.width
        override fun intrinsicHeight(width: Float?) = intrinsicSize.height
        override val draw: (Canvas) -> Unit = {
            it.drawRect(it.bounds, style.cornerRadius, style.background)
            it.drawText(it.bounds, text, HGravity.HCENTER, VGravity.VCENTER)
        }
    }
    private val drawing = BalloonDrawing(style, label)
    /**
     * Computed once at construction as half the balloon's size, negated, so later label changes do
     * not update it.
     */
    override val offset = run {
        val intrinsicWidth: Float = drawing.intrinsicWidth!!
        val intrinsicHeight: Float = drawing.intrinsicHeight!!
        Point(-intrinsicWidth/2, -intrinsicHeight/2)
    }
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): Point {
        val insertTooltipAt: Point = offset
        val tooltipRect = Rect(drawing.intrinsicSize, posX + insertTooltipAt.x, posY + insertTooltipAt.y)
        // A null result means no fit was found, so the plain centred offset is used.
        val tooltipCoerciveRect: Rect? = tooltipRect.coerceInto(Rect(0f, 0f, chart.width, chart.height) - Margin(8*PX.pixelsPerDP))
        return if (tooltipCoerciveRect != null)
            // Turns the fitted rectangle's top-left corner back into an offset relative to the
            // point.
            Point(tooltipCoerciveRect.left - posX, tooltipCoerciveRect.top - posY)
        else offset
    }
    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val insertTooltipAt = Rect(drawing.intrinsicSize, posX, posY)
        val cachedAbsoluteClip = canvas.absoluteBounds
        // Translating by the saved origin keeps the balloon rectangle in the canvas's absolute
        // coordinates.
        canvas.absoluteBounds = insertTooltipAt.translated(cachedAbsoluteClip.left, cachedAbsoluteClip.top)
        try {
            drawing.draw(canvas)
        } finally {
            canvas.absoluteBounds = cachedAbsoluteClip
        }
    }
    override fun refreshContent(e: MPEntry, highlight: MPHighlight) {  }
}

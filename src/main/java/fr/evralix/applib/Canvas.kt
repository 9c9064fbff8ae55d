/*
 * Defines a drawing surface in which implementations supply the primitive operations (lines,
 * rectangles, ovals, arcs, polygons, text, clipping and scaling), and default methods build discs,
 * circles, styled ovals and trimmed lines on top of them. Coordinates passed in are relative to
 * `bounds`. The `nest` helpers temporarily replace `absoluteBounds` with a translated
 * sub-rectangle and put the old value back in a `finally` block. `withTint` scopes `tint` the same
 * way, so a block that throws still restores the previous state.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.CornerRadii
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.max
import kotlin.math.min

interface Canvas {
    /**
     * Mutable because the `nest` helpers swap it for the duration of a block and then restore it.
     */
    var absoluteBounds: Rect
    fun drawLine(x1: Float, y1: Float, x2: Float = x1, y2: Float = y1, style: LineStyle)
    fun drawLines (points: List<Point>, style: LineStyle)
    /**
     * Rounded caps stick out half a stroke past each end, so each end is pulled inward by `hspan`.
     * For example, y1=10, y2=30 and strokeWidth=4 draw from 12 to 28. If the span is no longer
     * than the stroke width, nothing is drawn.
     */
    fun drawVerticalLineExactBounds(x: Float, y1: Float, y2: Float, style: LineStyle) =
        if (!style.isRounded) drawLine(x, y1, x, y2, style) else (style.strokeWidth / 2.0f).let { hspan -> // When rounded, the vertical line is drawn with y1-hspan and y2+hspan
            val top = min(y1, y2) + hspan
            val bottom = max(y1, y2) - hspan
            if (top < bottom) drawLine(x, top, x, bottom, style) else Unit
        }
    fun drawLine (from: Point, to: Point, style: LineStyle): Unit =
        drawLine(from.x, from.y, to.x, to.y, style)
    /**
     * A radius of exactly zero becomes null, meaning plain square corners for the `CornerRadii`
     * overload.
     */
    fun drawRect(rect: Rect, cornerRadius: Float=0.0f, fill: Fill=Color.transparent, stroke: LineStyle=LineStyle.NONE, shadow: ShadowStyle?=null) =
        drawRect(rect, if (cornerRadius == 0.0f) null else CornerRadii(cornerRadius), fill, stroke, shadow)
    fun drawRect(rect: Rect, cornerRadius: CornerRadii?, fill: Fill=Color.transparent, stroke: LineStyle=LineStyle.NONE, shadow: ShadowStyle?=null)
    /**
     * The fill is drawn before the border so the border lies on top. Either part is skipped when
     * null.
     */
    fun drawOval(rect: Rect, style: ShapeStyle) {
        style.fill?.let { drawOval(rect, it) }
        style.border?.let { drawHollowCircle(rect, it) }
    }
    fun drawOval(rect: Rect, fill: Fill, shadow: ShadowStyle?=null)
    /**
     * A radius of zero or less draws nothing. Otherwise the bounding box grows by the shadow
     * padding on each side. For example, center x=50, radius 10 and left padding 2 give a left
     * edge of 38.
     */
    fun drawDisc(center: Point, radius: Float, fill: Fill, shadow: ShadowStyle?=null) =
        if (radius <= 0) Unit else {
            val shadowEdge = shadow?.padding
            val dl = shadowEdge?.left ?: 0.0f
            val dt = shadowEdge?.top ?: 0.0f
            val dr = shadowEdge?.right ?: 0.0f
            val db = shadowEdge?.bottom ?: 0.0f
            drawOval(Rect(center.x - radius - dl, center.y - radius - dt, center.x + radius + dr, center.y + radius + db), fill, shadow)
        }
    fun drawArc(rect: Rect, start: Float, sweepAngle: Float, style: LineStyle)
    fun drawHollowCircle(center: Point, outerRadius: Float, style: LineStyle) =
        drawHollowCircle(Rect.circleRect(center, outerRadius), style)
    /**
     * A full circle is drawn as a 360-degree arc starting at 0.
     */
    fun drawHollowCircle(rect: Rect, style: LineStyle) = drawArc(rect, 0.0f, 360.0f, style)
    fun scale(scaleX: Float, scaleY: Float=scaleX, draw: Canvas.()->Unit)
    fun drawInRoundedCornerRectangle(cornerRadius: Float, draw: Canvas.()->Unit) =
        drawInRoundedCornerRectangle(CornerRadii(cornerRadius), draw)
    fun drawInRoundedCornerRectangle(cornerRadii: CornerRadii?, draw: Canvas.()->Unit)
    fun drawInPolygon(points: Array<Point>, draw: Canvas.()->Unit)
    /**
     * A null drawing is ignored. With `relativeBounds`, the drawing runs inside a nested canvas
     * whose origin is that rectangle.
     */
    fun draw (drawing: Drawing?, relativeBounds: Rect?=null) {
        if (drawing != null) if (relativeBounds == null) drawing.draw(this) else nest(relativeBounds) { drawing.draw(this) }
    }
    fun drawPolygon(points: Array<Point>, fill: Fill = Color.transparent, stroke: LineStyle? = null)
    fun drawText(rect: Rect, text: Text, hgrav: HGravity= HGravity.LEFT, vgrav: VGravity=VGravity.TOP, autoshrink: Boolean = true, multiline: Boolean = false): Rect
    var tint: Color?
    val bounds: Rect
    /**
     * Converts a rectangle relative to `bounds` into absolute coordinates by shifting it by the
     * top-left of `bounds`.
     */
    val Rect.absolute get() = translated(bounds.left, bounds.top)
    val width: Float
    val height: Float
}

/**
 * `bounds + margin` is passed as the relative rectangle, which the inline `nest` then offsets by
 * `absoluteBounds`.
 */
inline fun Canvas.nest(margin: Margin, f: Canvas.() -> Unit): Unit =
    nest(bounds + margin, f)
inline fun Canvas.withTint(color: Color, block: Canvas.() -> Unit) {
    val old = tint
    tint = color
    try { block() } finally { tint = old }
}

/**
 * For example, if `absoluteBounds` starts at (100,20), a relative rectangle starting at (10,10)
 * becomes absolute at (110,30) while `f` runs.
 */
inline fun Canvas.nest(relativeBounds: Rect, f: Canvas.() -> Unit): Unit {
    val oldBounds = absoluteBounds
    absoluteBounds = relativeBounds.translated(oldBounds.left, oldBounds.top)
    try { f() } finally { absoluteBounds = oldBounds }
}
/** Act as if the canvas was a fragment of a GUI starting at 0,0. Thus: translate such that element top left lands on 0,0. */
fun Canvas.nest(margin: Margin, d: Drawing): Unit =
    nest(bounds + margin) { d.draw(this) }
/**
 * `relativeBounds` is first shifted by the top-left of `bounds`, and the inline `nest` then shifts
 * it again by the top-left of `absoluteBounds`.
 */
fun Canvas.nest(relativeBounds: Rect, d: Drawing): Unit =
    nest(relativeBounds.translated(bounds.left, bounds.top)) { d.draw(this) }

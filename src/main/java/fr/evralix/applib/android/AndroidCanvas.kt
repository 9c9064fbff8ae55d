/*
 * Implements the library's Canvas drawing interface on top of an Android graphics canvas. Every
 * shape call maps local coordinates to native ones by adding the offsets that the absoluteBounds
 * setter derives from the canvas clip bounds. One RectF and one Path are reused as scratch
 * geometry, so each call overwrites what the previous call left in them. Paints are taken from
 * PaintPool and released in finally blocks. When tint is set, it becomes a color filter on every
 * paint handed out.
 */
package fr.evralix.applib.android

import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.Text
import fr.evralix.applib.TextSizeCache
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.CornerRadii
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.datatypes.LinearGradient
import fr.evralix.stdlib.datatypes.RadialGradient
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

/**
 * Initial bounds and absoluteBounds both equal the native canvas clip bounds at construction, so
 * the offsets start at zero.
 */
class AndroidCanvas(@JvmField val nativeCanvas: android.graphics.Canvas) : Canvas {

    /**
     * Derived from tint and only written through its setter; getPaint copies it onto every paint.
     */
    var porterDuff: PorterDuffColorFilter? = null
        private set

    override var tint: Color? = null
        set(value) {
            field = value
            // SRC_IN with the tint as source turns each drawn pixel into the tint color while
            // keeping that pixel's alpha.
            porterDuff = if (value == null) null else PorterDuffColorFilter(value.argb, PorterDuff.Mode.SRC_IN)
        }

    /**
     * Scratch rectangle in native coordinates, overwritten by fillRectfWith and shrunk in place by
     * addMargin.
     */
    private val rectf = RectF()
    /**
     * Scratch path, reset before each use; nativeDrawRect builds its own Path instead.
     */
    private val path = Path()

    override val width: Float get() = bounds.width
    override val height: Float get() = bounds.height

    /**
     * Read once, so later clip changes on the native canvas are not reflected here.
     */
    @JvmField val canvasBounds = nativeCanvas.clipBounds.toRect()
    override var bounds = canvasBounds
    private var boundsLeftRelativeToCanvas = 0f
    private var boundsTopRelativeToCanvas = 0f
    /**
     * Example: canvasBounds left 10, top 20 and absoluteBounds (50,60,150,110) give offsets 40 and
     * 40 and bounds (0,0,100,50), so local point (5,5) is drawn at (45,45).
     */
    override var absoluteBounds = canvasBounds
    set(value) {
        field = value
        boundsLeftRelativeToCanvas = value.left- canvasBounds.left
        boundsTopRelativeToCanvas = value.top- canvasBounds.top
        bounds = Rect(0f, 0f, value.width, value.height)
    }

    override fun toString() = "AndroidCanvas($nativeCanvas)"

    /**
     * Draws the shadow, then the fill, then the stroke. Each addMargin call shrinks rectf further,
     * so the insets add up: with rect (0,0,100,100), no shadow and a 4-unit stroke, the fill
     * covers (2,2,98,98) and the stroke is centred on (4,4,96,96).
     */
    override fun drawRect(rect: Rect, cornerRadius: CornerRadii?, fill: Fill, stroke: LineStyle, shadow: ShadowStyle?) {
        fillRectfWith(rect)
        // The paint is transparent, so only its shadow layer shows; a shadow radius of 5 becomes a
        // blur of 8 through SHADOW_MAGIC.
        if (shadow != null) withPaint(getPaint(Color.transparent, Paint.Style.FILL, 0f)) {
            it.flags = it.flags or Paint.FILTER_BITMAP_FLAG
            it.setShadowLayer(shadow.radius * SHADOW_MAGIC, shadow.dx, shadow.dy, shadow.color.argb)
            rectf.addMargin(shadow.padding)
            nativeDrawRect(cornerRadius, it)
        }
        // Only the exact transparent color skips the fill; gradients and drawings always run.
        if (fill != Color.transparent) withPaint(getPaint(fill, Paint.Style.FILL, 0f)) {
            rectf.addMargin(stroke.strokeWidth / 2)
            if (fill is Drawing) {
                // Draw the drawing clipped to rectf, with absolute bounds temporarily moved there
                val previousAbsoluteBounds = absoluteBounds
                // rectf is already in native coordinates, and absoluteBounds is shifted by the
                // previous absolute origin; the drawing then sees bounds sized like the inset
                // rectangle. The finally block puts the old bounds back even if the drawing
                // throws.
                absoluteBounds = rectf.toRect().translated(previousAbsoluteBounds.left, previousAbsoluteBounds.top)
                try {
                    drawInRoundedCornerRectangle(cornerRadius, fill.draw)
                } finally {
                    absoluteBounds = previousAbsoluteBounds
                }
            }
            else
                nativeDrawRect(cornerRadius, it)
        }
        if (stroke.isVisible) withLinePaint(stroke) {
            rectf.addMargin(stroke.strokeWidth / 2)
            if (fill is Drawing) {
                val previousAbsoluteBounds = absoluteBounds
                absoluteBounds = rectf.toRect().translated(previousAbsoluteBounds.left, previousAbsoluteBounds.top)
                try {
                    nativeDrawRect(cornerRadius, it)
                } finally {
                    absoluteBounds = previousAbsoluteBounds
                }
            }
            else
                nativeDrawRect(cornerRadius, it)
        }
    }

    /**
     * A null or all-zero radius takes the cheaper plain rectangle call.
     */
    private fun nativeDrawRect(cornerRadius: CornerRadii?, paint: Paint) {
        if (cornerRadius == null || cornerRadius == CornerRadii.ZERO) nativeCanvas.drawRect(rectf, paint)
        else nativeCanvas.drawPath(Path().addRadii(cornerRadius), paint)
    }

    private fun Path.addRadii(cornerRadius: CornerRadii?): Path = also {
        // Each corner uses its radius for both x and y, in the clockwise order top-left,
        // top-right, bottom-right, bottom-left that addRoundRect expects; a null radius adds
        // nothing.
        if (cornerRadius != null) it.addRoundRect(rectf, floatArrayOf(
                cornerRadius.topLeft, cornerRadius.topLeft,
                cornerRadius.topRight, cornerRadius.topRight,
                cornerRadius.bottomRight, cornerRadius.bottomRight,
                cornerRadius.bottomLeft, cornerRadius.bottomLeft),
                Path.Direction.CW)
    }

    /**
     * The fill is drawn before the stroke so the stroke lies on top; a null or invisible stroke is
     * skipped.
     */
    private inline fun drawHollowOrFullShape(fill: Fill, stroke: LineStyle?, draw: (Paint) -> Unit) {
        if (fill != Color.transparent) withPaint(getPaint(fill, Paint.Style.FILL, 0f)) { paint ->
            draw(paint)
        }
        if (stroke != null && stroke.isVisible) withLinePaint(stroke) {
            draw(it)
        }
    }

    override fun drawArc(rect: Rect, start: Float, sweepAngle: Float, style: LineStyle) {
        if (!style.isVisible) return
        val halfStrokeWidth = style.strokeWidth / 2
        // Insetting by half the stroke keeps the stroke inside rect: with width 6 and rect
        // (0,0,60,60), the arc's oval is (3,3,57,57).
        fillRectfWith(rect, Margin(halfStrokeWidth))
        withLinePaint(style) {
            nativeCanvas.drawArc(rectf, start, sweepAngle, false, it)
        }
    }

    override fun drawOval(rect: Rect, fill: Fill, shadow: ShadowStyle?) {
        fillRectfWith(rect)
        if (shadow != null) withPaint(getPaint(Color.transparent, Paint.Style.FILL, 0f)) {
            it.flags = it.flags or Paint.FILTER_BITMAP_FLAG
            it.setShadowLayer(shadow.radius * SHADOW_MAGIC, shadow.dx, shadow.dy, shadow.color.argb)
            rectf.addMargin(shadow.padding)
            nativeCanvas.drawOval(rectf, it)
        }
        // Unlike drawRect, the fill is drawn even when transparent, and it uses rectf after any
        // shadow padding was applied.
        withPaint(getPaint(fill, Paint.Style.FILL, 0f)) {
            nativeCanvas.drawOval(rectf, it)
        }
    }

    override fun drawLine(x1: Float, y1: Float, x2: Float, y2: Float, style: LineStyle) {
        withLinePaint(style) {
            nativeCanvas.drawLine(x1+boundsLeftRelativeToCanvas, y1+boundsTopRelativeToCanvas, x2+boundsLeftRelativeToCanvas, y2+boundsTopRelativeToCanvas, it)
        }
    }

    override fun drawLines(points: List<Point>, style: LineStyle) {
        withLinePaint(style) { paint ->
            val iterator = points.iterator()
            // An empty list draws nothing; a single point makes a path with only a moveTo.
            if (iterator.hasNext()) {
                path.reset()
                val (x, y) = iterator.next()
                path.moveTo(x+boundsLeftRelativeToCanvas, y+boundsTopRelativeToCanvas)
                while (iterator.hasNext()) {
                    val (nextX, nextY) = iterator.next()
                    path.lineTo(nextX+boundsLeftRelativeToCanvas, nextY+boundsTopRelativeToCanvas)
                }
                nativeCanvas.drawPath(path, paint)
            }
        }
    }

    /** Takes a stroke paint configured for [style] (dashes, rounding), runs [block] and releases the paint. */
    private inline fun withLinePaint(style: LineStyle, block: (Paint) -> Unit) {
        val paint = getPaint(style.color, Paint.Style.STROKE, style.strokeWidth)
        try {
            // A phase of 0 starts the dash pattern at the first point of the line.
            val phase = 0f
            val dashGap = style.dashGap
            val dashLength = style.dashLength
            // Dashes need both values and take precedence over the rounded corner effect. For
            // example, length 4 and gap 2 give 4 units drawn and 2 skipped.
            if (dashGap != null && dashLength != null)
                paint.pathEffect = DashPathEffect(floatArrayOf(dashLength, dashGap), phase)
            else if (style.isRounded)
                paint.pathEffect = CornerPathEffect(10f)
            // The join and cap follow isRounded even when the line is dashed.
            paint.strokeJoin = if(style.isRounded) Paint.Join.ROUND else Paint.Join.MITER
            paint.strokeCap = if(style.isRounded) Paint.Cap.ROUND else Paint.Cap.BUTT
            block(paint)
        }
        finally {
            PaintPool.release(paint)
        }
    }

    override fun drawPolygon(points: Array<Point>, fill: Fill, stroke: LineStyle?) {
        // Starting at the last point and then visiting every point closes the outline: for A, B, C
        // the path is C→A→B→C.
        val lastPoint = points.lastOrNull() ?: return
        path.reset()
        path.moveTo(lastPoint.x+boundsLeftRelativeToCanvas, lastPoint.y+boundsTopRelativeToCanvas)
        for (point in points)
            path.lineTo(point.x+boundsLeftRelativeToCanvas, point.y+boundsTopRelativeToCanvas)
        drawHollowOrFullShape(fill, stroke) {
            nativeCanvas.drawPath(path, it)
        }
    }

    override fun drawInPolygon(points: Array<Point>, draw: (Canvas) -> Unit) {
        saving {
            // This return leaves drawInPolygon from inside the inlined saving block, whose finally
            // still restores the canvas; an empty array never calls draw.
            val lastPoint = points.lastOrNull() ?: return
            path.reset()
            path.moveTo(lastPoint.x+boundsLeftRelativeToCanvas, lastPoint.y+boundsTopRelativeToCanvas)
            for (point in points)
                path.lineTo(point.x+boundsLeftRelativeToCanvas, point.y+boundsTopRelativeToCanvas)
            nativeCanvas.clipPath(path)
            draw(this)
        }
    }

    override fun drawText(rect: Rect, text: Text, hgrav: HGravity, vgrav: VGravity, autoshrink: Boolean, multiline: Boolean): Rect {
        // The multiline flag is passed only on the autoshrink path; otherwise the layout wraps at
        // rect.width.
        val sizeAdjustedTextLayout =
                if (autoshrink) TextSizeCache.instance.getSizeAdjustedTextLayout(text, rect.size(), hgrav, multiline)
                else TextSizeCache.instance.getIntrinsicMultilineTextLayout(text, rect.width, hgrav)
        val size = sizeAdjustedTextLayout.size
        // Example: HCENTER with rect left 0 and right 100 and a text width of 40 gives x = offset
        // + 30.
        val x = boundsLeftRelativeToCanvas + when (hgrav) {
            HGravity.LEFT -> rect.left
            HGravity.RIGHT -> rect.right - size.width
            HGravity.HCENTER -> rect.centerX - size.width / 2
        }
        val y = boundsTopRelativeToCanvas + when (vgrav) {
            VGravity.TOP -> rect.top
            VGravity.BOTTOM -> rect.bottom - size.height
            VGravity.VCENTER -> rect.centerY - size.height / 2
        }
        // save and restoreToCount undo the translation even if drawing the layout throws.
        val checkpoint = nativeCanvas.save()
        try {
            nativeCanvas.translate(x, y)
            sizeAdjustedTextLayout.layout.draw(nativeCanvas)
        }
        finally {
            nativeCanvas.restoreToCount(checkpoint)
        }
        // Built from the layout size and the computed x and y, which include the bounds offsets.
        return Rect(sizeAdjustedTextLayout.size, x, y)
    }

    override fun scale(scaleX: Float, scaleY: Float, draw: Canvas.() -> Unit) {
        val previousBounds = bounds
        val previousAbsoluteBounds = absoluteBounds
        val currentBounds = previousAbsoluteBounds
        // Inner bounds are the outer size divided by the scale, so with scaleX 2 and width 100 the
        // block sees width 50, which fills the same 100 native units.
        absoluteBounds = Rect(0f, 0f, previousBounds.right / scaleX, previousBounds.bottom / scaleY)
        val checkpoint = nativeCanvas.save()
        try {
            // The translation to the previous absolute origin happens before scaling, so the
            // origin itself is not scaled.
            nativeCanvas.translate(currentBounds.left, currentBounds.top)
            nativeCanvas.scale(scaleX, scaleY)
            draw()
        }
        finally {
            nativeCanvas.restoreToCount(checkpoint)
        }
        // Restores the absolute bounds, and with them the offsets and local bounds, that were
        // active before the call.
        absoluteBounds = currentBounds
    }

    override fun drawInRoundedCornerRectangle(cornerRadius: CornerRadii?, draw: (Canvas) -> Unit) {
        saving {
            // Clips to the whole current bounds, mapped to native coordinates.
            fillRectfWith(bounds)
            path.reset()
            if (cornerRadius == null) path.addRect(rectf, Path.Direction.CW)
            else path.addRadii(cornerRadius)
            nativeCanvas.clipPath(path)
            draw(this)
        }
    }

    /**
     * Maps a local rectangle into native coordinates inside rectf.
     */
    private fun fillRectfWith(rect: Rect) {
        rectf.left = rect.left+boundsLeftRelativeToCanvas
        rectf.top = rect.top+boundsTopRelativeToCanvas
        rectf.right = rect.right+boundsLeftRelativeToCanvas
        rectf.bottom = rect.bottom+boundsTopRelativeToCanvas
    }

    /**
     * Each margin side moves that edge inward, so positive margins shrink the result.
     */
    private fun fillRectfWith(rect: Rect, margin: Margin) {
        rectf.left = boundsLeftRelativeToCanvas + rect.left + margin.left
        rectf.top = boundsTopRelativeToCanvas + rect.top + margin.top
        rectf.right = boundsLeftRelativeToCanvas + rect.right - margin.right
        rectf.bottom = boundsTopRelativeToCanvas + rect.bottom - margin.bottom
    }

    /**
     * A positive margin shrinks the rectangle on all four sides and a negative one grows it.
     */
    private fun RectF.addMargin(margin: Float) {
        left += margin
        top += margin
        right -= margin
        bottom -= margin
    }

    private fun RectF.addMargin(margin: Margin) {
        left += margin.left
        top += margin.top
        right -= margin.right
        bottom -= margin.bottom
    }

    private inline fun withPaint(paint: Paint, block: ((Paint) -> Unit)) {
        try {
            block(paint)
        }
        finally {
            PaintPool.release(paint)
        }
    }

    /**
     * Every pooled paint gets its style, width and tint filter reset here; gradients also get a
     * new shader.
     */
    private fun getPaint(fill: Fill, style: Paint.Style, strokeWidth: Float): Paint {
        val result = PaintPool.take()
        result.style = style
        result.strokeWidth = strokeWidth
        result.colorFilter = porterDuff
        when(fill){
            is Color -> {
                result.color = fill.argb
            }
            is LinearGradient -> {
                // The gradient runs from native (0,0) to (width,0) or (0,height), without the
                // bounds offsets, and mirrors beyond that; with a horizontal gradient and width
                // 200 it reverses after x 200.
                result.shader = android.graphics.LinearGradient(0f, 0f,
                        if (fill.orientation == Orientation.horizontal) width else 0f,
                        if (fill.orientation == Orientation.vertical) height else 0f,
                        fill.from.argb, fill.to.argb,
                        Shader.TileMode.MIRROR)
            }
            is RadialGradient -> {
                // The center and radius are used as given, without adding the bounds offsets.
                result.shader = android.graphics.RadialGradient(fill.centerX, fill.centerY, fill.radius, fill.centerColor.argb, fill.edgeColor.argb, Shader.TileMode.MIRROR)
            }
        }
        return result
    }

    /**
     * The finally block pairs every save with a restore even when f throws or returns out of the
     * enclosing function.
     */
    private inline fun saving(f: () -> Unit) {
        nativeCanvas.save()
        try {
            f()
        }
        finally {
            nativeCanvas.restore()
        }
    }

    companion object {
        /**
         * Multiplier applied to every ShadowStyle radius before it is passed to setShadowLayer.
         */
        const val SHADOW_MAGIC = 1.6f

        /**
         * Widens the integer clip bounds to the library's float Rect.
         */
        fun android.graphics.Rect.toRect() = Rect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }
}

/*
 * Builds a screen layout by placing views inside a viewport whose width and height may be unknown.
 * Each placement goes through a Positioner: `at` gets one for the view from
 * `_internalGetOrPutPositioner`, runs the caller's block to set some of left, right, top, bottom,
 * width and height, then hands it to `_internalFinishAt`. The Positioner works out each unset edge
 * from the others, from the view's intrinsic size, from the centre of `xmax` or from the vertical
 * cursor `ycursor`. The grid, flow, alignment and spacing helpers read placed views through the
 * abstract `KView` extension properties and move them with `changeX`/`changeY`. A view added with
 * unary plus waits in `pendingAdd` until the next placement or `placePending` gives it a default
 * position.
 */
package fr.evralix.applib

import fr.evralix.applib.views.Button
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.constant2
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.max
import kotlin.math.min

/**
 * The viewport is mutable, and `xmax`/`ymax` read and write it. So `insideViewport` changes the
 * meaning of every Positioner default while its block runs.
 */
abstract class LayoutFiller(var viewPort: ViewPort) {
    abstract var ycursor: Float
    abstract var latestTop: Float
    /**
     * Setting `xmax` moves the viewport's right edge to left + xmax, and null clears it. For
     * example, with left 10, setting `xmax` to 100 gives right 110.
     */
    var xmax: Float? get() = viewPort.width
        set(xmax) { viewPort = viewPort.copy(right = xmax?.let { viewPort.left + it }) }
    var ymax: Float? get() = viewPort.height
        set(ymax) { viewPort = viewPort.copy(bottom = ymax?.let { viewPort.top + it }) }
    /**
     * Free height below the lowest bottom seen so far, never negative, and null while the height
     * is unknown. For example, `ymax` 500 and `maxBottom` 420 give 80.
     */
    val remainingY: Float? get() = ymax?.let { Math.max(0f, it - maxBottom) }
    abstract var maxBottom: Float
    abstract var maxRight: Float
    abstract val absoluteTopLeft: Point
    var layoutIntrinsicHeight: Float? = null
    var layoutIntrinsicWidth: Float? = null

    /** Positions this view with [f]; anything thrown by [f] is reported as an assertion failure. */
    inline infix fun KView.at(f: Positioner.() -> Unit) {
        // The subclass supplies the positioner, so this block adds constraints on top of whatever
        // that positioner already holds.
        val positioner = _internalGetOrPutPositioner(this)
        try {
            positioner.f()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        // When `assertionFailed` returns, the positioner is still finished with whatever
        // constraints the block set before it threw.
        _internalFinishAt(positioner)
    }
    /** The other spellings of [at] found in the layouts. */
    inline infix fun KView.positionedAt(f: Positioner.() -> Unit) = at(f)
    inline fun KView.positioner(f: Positioner.() -> Unit) = at(f)
    inline operator fun KView.invoke(f: Positioner.() -> Unit) = at(f)
    inline fun addAt(view: KView, f: Positioner.() -> Unit = {}) = view.at(f)
    inline fun place(view: KView, f: Positioner.() -> Unit = {}) = view.at(f)
    @JvmName("positionerOf")
    inline fun positioner(view: KView, f: Positioner.() -> Unit = {}) = view.at(f)
    @JvmName("atView")
    inline fun at(view: KView, f: Positioner.() -> Unit = {}) = view.at(f)
    inline infix fun KView.move(f: Positioner.() -> Unit) = at(f)
    /**
     * Adds this view and returns it. It is placed where it falls by default at the next placement
     * of another view or at the layout's end, so `+view at { … }` places it once, by its block.
     */
    operator fun KView.unaryPlus(): KView = apply { placePending(); pendingAdd = this }
    private var pendingAdd: KView? = null
    /** Places the view added by [unaryPlus] by default, unless it is [except], placed next. */
    fun placePending(except: KView? = null) { pendingAdd?.let { pendingAdd = null; if (it !== except) it.at {} } }
    /**
     * A background takes the whole viewport only when both dimensions are known. The cursor then
     * goes back to 0, so the next default-positioned view starts at the top again.
     */
    fun addBackground(view: KView) {
        val xmax = xmax
        val ymax = ymax
        if (xmax != null && ymax != null)
            view.at { fillParent(xmax, ymax) }
        ycursor = 0f
    }
    /**
     * The parent viewport is restored afterwards, but `ycursor` is left where the nested layout
     * ended.
     */
    fun insideViewport(viewPort: ViewPort, layout: LayoutFiller.() -> Unit) {
        val parent = this.viewPort
        this.viewPort = viewPort
        ycursor = 0f
        layout()
        this.viewPort = parent
    }

    /**
     * Holds up to six raw constraints in the `__` fields, where null means unset. The public
     * getters derive any missing value, and the setters only record one.
     */
    inner class Positioner(val view: KView) {
        override fun toString(): String {
            val l = left
            val t = top
            val r = right
            val b = bottom
            val w = width
            val h = height
            return "(L$l,T$t,R$r,B$b,w=$w,h=$h)" + "[_l=$__left,_t=$__top,_r=$__right,_b=$__bottom,_w=$__width,_h=$__height]"
        }

        var __left: Float? = null
        var __top: Float? = null
        var __right: Float? = null
        var __bottom: Float? = null
        var __width: Float? = null
        var __height: Float? = null
        var z: Float = 0f
        /**
         * Left comes from, in order: the explicit left; right minus the width; 0 when the width is
         * unknown; otherwise the value that centres the view. For example, `xmax` 300 and width
         * 100 give left 100.
         */
        var left: Float
            get() = when {
                __left != null -> __left!!
                __right != null -> __right!! - (__width ?: intrinsicWidth!!)
                xmax == null -> 0f
                else -> (xmax!! - width) / 2f
            }
            set(left) { __left = left }
        /**
         * Mirrors `left`. Unconstrained, the view ends at its width with no `xmax`, and is centred
         * otherwise. For example, `xmax` 300 and width 100 give right 200.
         */
        var right: Float
            get() = when {
                __right != null -> __right!!
                __left != null -> __left!! + (__width ?: intrinsicWidth!!)
                xmax == null -> width
                else -> (xmax!! + width) / 2f
            }
            set(right) { __right = right }
        /**
         * With neither top nor bottom set, the view starts at the cursor, which is how unplaced
         * views stack one under another.
         */
        var top: Float
            get() = when {
                __top != null -> __top!!
                __bottom != null -> __bottom!! - (__height ?: intrinsicHeight!!)
                else -> ycursor
            }
            set(top) {
                // When top, bottom and height are all set, moving the top drags the bottom by the
                // same amount, so the height holds. For example, top 10, bottom 60, height 50:
                // setting top to 30 gives bottom 80.
                if (__top != null && __bottom != null && __height != null) __bottom = __bottom!! + top - __top!!
                __top = top
            }
        var bottom: Float
            get() = when {
                __bottom != null -> __bottom!!
                else -> (__top ?: ycursor) + (__height ?: intrinsicHeight!!)
            }
            set(bottom) {
                // This is the mirror shift through the top setter, whose own bottom shift the next
                // line overwrites. For example, top 10, bottom 60, height 50: setting bottom to
                // 100 gives top 50.
                if (__top!=null && __bottom!=null && __height!=null) top = __top!! + bottom - __bottom!!
                __bottom = bottom
            }
        /**
         * The width is the explicit width, else the right minus left span, else the intrinsic
         * width. The last case fails with a null assertion when the view has none.
         */
        var width: Float get() = widthOrNull ?: intrinsicWidth!!
            set(width) { __width = width }
        private val widthOrNull: Float? get() = __width ?: if (__left != null && __right != null) __right!! - __left!! else null
        var height: Float get() = heightOrNull ?: intrinsicHeight!!
            set(height) { __height = height }
        /**
         * A bottom with no top measures the height from the cursor, matching the `top` default.
         */
        private val heightOrNull: Float? get() = __height ?: if (__bottom != null) (__bottom!! - (__top ?: ycursor)) else null

        fun unsetBottom() { __bottom = null }
        fun unsetTop() { __top = null }
        fun unsetLeft() { __left = null }
        fun unsetRight() { __right = null }
        fun unsetWidth() { __width = null }
        fun unsetHeight() { __height = null }
        /**
         * Only edges that are already set move. A derived edge follows on its own because it is
         * computed from these.
         */
        fun moveUp(amount: Float) { __top = __top?.let { it - amount }; __bottom =  __bottom?.let { it - amount } }
        fun moveDown(amount: Float) { __top = __top?.let { it + amount }; __bottom =  __bottom?.let { it + amount } }
        /**
         * Setting a range clears the explicit width, so the size comes from the two edges.
         */
        var xRange: ClosedFloatingPointRange<Float>
            get() = left..right
            set(x) { __width = null; __left = x.start; __right = x.endInclusive; }
        var yRange: ClosedFloatingPointRange<Float>
            get() = top..bottom
            set(y) { __height = null; __top = y.start; __bottom = y.endInclusive; }
        /**
         * A mismatch is only reported here and the width is returned, whereas `size` throws.
         */
        var squareSize: Float
            get() { val w = width; if (w != height) assertionFailed(AssertionError("Width and height should be defined and the same")); return w }
            set(size) { width = size; height = size; }
        var size: Float
            get() { if (width == height) return width; else throw IllegalArgumentException("Width and Height are different") }
            set(size) { width = size; height = size; }
        var size2D: Size2D get() = Size2D(width, height); set(size2) { width = size2.width; height = size2.height; }
        /**
         * Returns left only when the horizontal margins are equal, that is left == xmax - right.
         * Otherwise the failure is reported and 0 is returned. The setter sets right only when
         * `xmax` is known.
         */
        var hmargin: Float
            get() = left.takeIf { l -> l == xmax?.let { it - right } } ?: assertionFailedWithFallback(IllegalStateException("Cannot get hmargin"), 0f)
            set(hmargin) { left = hmargin; xmax?.let { right = it - hmargin } }
        /**
         * The setter needs `ymax` and fails with a null assertion without it.
         */
        var vmargin: Float
            get() = top.takeIf { t -> t == ymax?.let { it - bottom } } ?: assertionFailedWithFallback(IllegalStateException("Cannot get vmargin"), 0f)
            set(vmargin) { top = vmargin; bottom = ymax!! - vmargin }
        var centerX: Float get() = (left + right)/2
            set(value) = centerX(x = value)
        var centerY: Float get() = (top + bottom)/2
            set(value) = centerY(y = value)
        /**
         * With no `xmax`, x defaults to half the width, giving left 0. `keepWithin` keeps the
         * whole width inside the range. For example, width 40 at x 10 within 0..100 gives left
         * -10, which is clamped to 0. `coerceIn` throws when the range is narrower than the width.
         */
        fun centerX(width: Float = __width ?: intrinsicWidth!!, x: Float = (xmax ?: width)/2, keepWithin: ClosedFloatingPointRange<Float>? = null) {
            val newLeft = x - width/2
            __left = if (keepWithin != null) newLeft.coerceIn(keepWithin.start, keepWithin.endInclusive - width) else newLeft
            __width = width
        }
        /**
         * The default y is halfway between the current top and `ymax`, and the new top is never
         * above `minTop`. For example, top 0, `ymax` 400 and height 100 give y 200 and top 150.
         */
        fun centerY(height: Float = __height ?: intrinsicHeight!!, y: Float = (top + (ymax ?: height))/2, minTop: Float = 0f) {
            __top = Math.max(minTop, y - height/2)
            __height = height
        }
        fun center() { centerX(); centerY() }

        /**
         * Each is computed with the other dimension when it is known, and includes the view's
         * margin, unlike the raw functions below.
         */
        val intrinsicWidth: Float? get() = view.intrinsicWidth(heightOrNull)?.let { it + view.margin.get().width }
        val intrinsicHeight: Float? get() = view.intrinsicHeight(widthOrNull)?.let { it + view.margin.get().height }
        fun intrinsicWidth(height: Float) = view.intrinsicWidth(height)
        fun intrinsicHeight(width: Float) = view.intrinsicHeight(width)
        val display: Display get() = view.display
        /**
         * The width falls back from `xmax` to the intrinsic width. Failing both, the failure is
         * reported and 0 is used, giving left = margin and right = -margin.
         */
        fun fillHorizontal(width: Float = xmax ?: intrinsicWidth ?: assertionFailedWithFallback(IllegalStateException("Cannot fillHorizontal for $view"), 0f), margin: Float = 0f) { left = margin; right = width - margin }
        fun fillVertical(height: Float = ymax!!, margin: Float = 0f) { top = margin; bottom = height - margin }
        /**
         * The height fallback uses the raw intrinsic height for the chosen width, which does not
         * include the view's margin.
         */
        fun fillParent(width: Float = xmax ?: intrinsicWidth?:0f, height: Float = ymax ?: intrinsicHeight(width) ?: 0f, margin: Float = 0f) { fillHorizontal(width, margin); fillVertical(height, margin) }
        /**
         * Pins the top to the cursor if it is not already set, then stretches the view down to
         * `bottom`, which defaults to `ymax`.
         */
        fun fillBottom(width: Float = xmax ?: intrinsicWidth ?: 0f, bottom: Float = ymax ?: (top + intrinsicHeight(width)!!)) { __top = __top ?: ycursor; __width = width; __bottom = bottom }
        /**
         * Fits a box of ratio `heightOverWidth` inside the area: it fills the limiting dimension
         * and centres along the other. For example, a 200-wide, 400-high area at top 0 with ratio
         * 1 takes the width branch, giving height 200 and top 100. Areas under 1 px in either
         * dimension leave the constraints untouched.
         */
        fun fit(heightOverWidth: Float, top: Float = ycursor, left: Float = 0f, right: Float = xmax!!, bottom: Float = ymax!!) {
            val displayWidth = right - left
            val displayHeight = bottom - top
            if (displayWidth < 1f || displayHeight < 1f) return
            if (displayHeight / displayWidth > heightOverWidth) {
                this.left = left
                this.right = right
                height = width * heightOverWidth
                centerY(y = top + displayHeight / 2)
            } else {
                this.top = top
                this.bottom = bottom
                width = height / heightOverWidth
                centerX(x = left + displayWidth / 2)
            }
        }
        /**
         * Only the four edges are written, so any explicit width or height already set stays and
         * still wins in `width`/`height`.
         */
        var bounds: Rect get() = Rect(left=left, top=top, right=right, bottom=bottom)
            set(rect) { this.__left = rect.left; this.__right = rect.right; this.__top = rect.top; this.__bottom = rect.bottom }
    }

    /**
     * These move views that are already placed, and every alignment helper below goes through
     * them.
     */
    abstract fun KView.changeX(left: Float? = null, right: Float? = null)
    abstract fun KView.changeY(top: Float? = null, bottom: Float? = null)

    abstract val KView.z: Float
    abstract val KView.left: Float
    abstract val KView.right: Float
    val KView.xRange: ClosedFloatingPointRange<Float> get() = this.left..this.right
    abstract val KView.width: Float
    abstract val KView.top: Float
    abstract val KView.bottom: Float
    val KView.yRange: ClosedFloatingPointRange<Float> get() = this.top..this.bottom
    abstract val KView.height: Float
    abstract var KView.centerX: Float
    abstract var KView.centerY: Float
    /** Center Y of the button, shifted by half the difference between its shadow's top and bottom padding. */
    val Button.centerY: Float
        get() = (this as KView).centerY + (shadow.get()?.padding?.let { (it.top - it.bottom)/2 } ?: 0f)

    fun KView.positionString(): String = "(" + this.left + "," + this.top + "," + this.right + "," + this.bottom + ",z=" + this.z + ")"
    val KView.bounds: Rect get() = Rect(this.left, this.top, this.right, this.bottom)


    /** Lays [views] out row by row in a grid of [columns] columns, every row being [viewHeight] high.
     * Requires [xmax] to be known.
     * @param spans determines the number of columns spanned by the corresponding cell*/
    fun <T: KView> addGrid(columns: Int,
                           insideMargin: Float, viewHeight: Float,
                           views: List<T>, spans: (T, Int) -> Int = constant2(1)) {
        // The row's top, unlike each cell's left, is not derived from the column count. After a
        // wrap it is re-read from `ycursor`.
        var currentColumn = 0
        var currentTop = ycursor
        val pageWidth = xmax!!
        val widthWithoutSpacing = (pageWidth - (columns - 1) * insideMargin)
        // For example, page 300, 3 columns and margin 15 give 270 / 3 = 90 per cell. Span 2 is
        // then 2 × 105 - 15 = 195 wide, and column 1 starts at 105.
        val cellWidth: Float = widthWithoutSpacing / columns
        for ((index, it) in views.withIndex()) {
            val span = spans(it, index)
            // `index > 0` keeps an over-wide first cell on the first row instead of wrapping
            // before anything is placed.
            if (currentColumn + span > columns && index > 0) {
                currentColumn = 0
                currentTop = ycursor + insideMargin
            }
            it.at {
                left = currentColumn * (cellWidth + insideMargin)
                top = currentTop
                width = span * (cellWidth + insideMargin) - insideMargin
                height = viewHeight
            }
            currentColumn += span
        }
    }

    /**
     * Places views left to right at their intrinsic widths. When a view would pass the right
     * limit, it wraps below the lowest bottom of the row so far.
     */
    fun addFlowing(views: List<KView>, leftPadding: Float = 0f, rightPadding: Float = leftPadding, spacing: Float = 0f) {
        var currentTop = ycursor
        var currentLeft = leftPadding
        var localMaxVSpan = currentTop
        // Without `xmax` the limit is `Float.MAX_VALUE`, so nothing wraps.
        val rightLimit = xmax?.let { it - rightPadding } ?: Float.MAX_VALUE
        for (view in views) {
            val width = view.intrinsicWidth!!
            // The check counts spacing even for the first view in a row, so a view that fits only
            // without spacing still wraps.
            if (currentLeft + width + spacing > rightLimit) {
                currentTop = localMaxVSpan
                currentLeft = leftPadding
            } else if (currentLeft != leftPadding) {
                currentLeft += spacing
            }
            view.at {
                left = currentLeft
                top = currentTop
                this.width = width
            }
            localMaxVSpan = Math.max(localMaxVSpan, view.bottom)
            currentLeft += width
        }
    }

    fun alignCenterY(vararg views: KView?, gravity: VGravity = VGravity.VCENTER, top: Float? = null) {
        // Null views are skipped in both folds. The reference top is the given `top`, otherwise
        // the topmost view's top.
        val minY: Float = top ?: views.fold(Float.MAX_VALUE) { b, a -> min(b, a?.top ?: Float.MAX_VALUE)}
        val maxHeight: Float = views.fold(Float.MIN_VALUE) { b, a -> max(b, a?.height ?: Float.MIN_VALUE)}
        views.forEach { it?.apply {
            val h = this.height
            changeY(top = when(gravity) {
                VGravity.TOP -> minY
                VGravity.BOTTOM -> minY + maxHeight - h
                // For example, top 100, tallest 40 and this view 20 high give a new top of 110.
                VGravity.VCENTER -> (maxHeight - h)/2 + minY
            })
        } }
    }
    fun alignCenterX(vararg views: KView?, gravity: HGravity = HGravity.HCENTER) {
        // Aligns within the union of all the views' horizontal extents. Only the left edge is
        // passed, so each view keeps its width.
        val leftX = views.fold(Float.MAX_VALUE) { b, a -> min(b, a?.left ?: Float.MAX_VALUE)}
        val rightX = views.fold(Float.MIN_VALUE) { b, a -> max(b, a?.right ?: Float.MIN_VALUE)}
        views.forEach { it?.apply {
            val w = this.width
            changeX(left = when(gravity) {
                HGravity.LEFT -> leftX
                HGravity.RIGHT -> rightX - w
                HGravity.HCENTER -> (rightX - leftX - w)/2 + leftX
            })
        } }
    }
    /**
     * Does nothing without `xmax`. Otherwise it splits the unused width into n + 1 equal gaps, one
     * on each side and between views. For example, `xmax` 300 and two views 60 wide give a gap of
     * 60 and lefts 60 and 180.
     */
    fun spreadEvenlyFreeXSpace(vararg views: KView) {
        // Make all X free space even
        xmax?.apply {
            val sumWidth = views.fold(0f) { acc, view -> acc + view.width }
            val freeSpace = this - sumWidth
            val padding = freeSpace / (views.size + 1)
            var currentX = padding
            for (view in views) {
                val width = view.width
                view.changeX(currentX, currentX + width)
                currentX += width + padding
            }
        }
    }
    /** Looking at the group as a whole. */
    fun centerGroupAlongVerticalAxis(vararg views: KView, centerX: Float = xmax!!/2f) {
        // The NaN seed lets the first view's edge start the fold. The whole bounding box then
        // shifts, so gaps between the views are kept. For example, lefts from 20 to right 120 with
        // `centerX` 200 shift every view by 130.
        val min = views.fold(Float.NaN) { acc, view -> if (acc.isNaN()) view.left else min(acc, view.left) }
        val max = views.fold(Float.NaN) { acc, view -> if (acc.isNaN()) view.right else max(acc, view.right) }
        val currentCenterX = (min + max)/2
        val diff = centerX - currentCenterX
        views.forEach { it.changeX(left = it.left + diff) }
    }
    /** Looking at the group as a whole. */
    fun centerGroupAlongHorizontalAxis(vararg views: KView, centerY: Float = ymax!!/2f) {
        // Mirrors the horizontal version on top and bottom, so vertical gaps between the views are
        // kept.
        val min = views.fold(Float.NaN) { acc, view -> if (acc.isNaN()) view.top else min(acc, view.top) }
        val max = views.fold(Float.NaN) { acc, view -> if (acc.isNaN()) view.bottom else max(acc, view.bottom) }
        val currentCenterY = (min + max)/2
        val diff = centerY- currentCenterY
        views.forEach { it.changeY(top = it.top + diff) }
    }

    /** @param afterLast If false, no extra whitespace is given after the last of [views]. */
    fun distributeExtraWhitespaceEvenly(vararg views: KView?, amount: Float? = remainingY, beforeFirst: Boolean = false, afterLast: Boolean = false) {
        if (amount != null && amount > 0f) {
            val actualViews = views.filterNotNull()
            val iterator = actualViews.iterator()
            // Each view starts with weight 1, meaning an equal share of the space after it.
            val spacings = Array(actualViews.size) { iterator.next() to 1f }
            // With afterLast false, at least one non-null view is required, because the last slot
            // is indexed.
            if (!afterLast) spacings[spacings.size - 1] = spacings[spacings.size - 1].first to 0f
            distributeExtraWhitespace(amount, if (beforeFirst) 1f else 0f, *spacings)
        }
    }
    /**
     * Shares `amount` among the gap before the first view and the gaps after each listed view, in
     * proportion to the weights.
     */
    abstract fun distributeExtraWhitespace(amount: Float?, weightBefore: Float, vararg weightsAfter: Pair<KView, Float>)

    /**
     * The midpoint of the gap between the first view's bottom and the second view's top.
     */
    fun between(above: KView, under: KView) = (above.bottom + under.top)/2
    fun between(a: Float, b: Float) = (a + b)/2
    abstract fun wrapIn(margin: Margin = Margin.ZERO, layout: LayoutFiller.() -> Unit)

    /**
     * Subclass hooks that `at` uses to get a view's positioner and then commit it. Whether the
     * cursor and `maxBottom` advance depends on these.
     */
    abstract fun _internalGetOrPutPositioner(view: KView): Positioner
    abstract fun _internalFinishAt(p: Positioner)
    abstract val lastAdded: KView?

}

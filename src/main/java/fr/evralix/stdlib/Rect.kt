/*
 * Immutable axis-aligned rectangle stored as four edges, with derived size and center,
 * translation, margin insetting, scaling, containment tests, aspect-ratio fitting and enclosing,
 * clamping and interpolation. Width and height are right minus left and bottom minus top, and
 * nothing here forces them to be non-negative. The nullable operations return null when the
 * requested shape does not fit or comes out non-finite.
 */
package fr.evralix.stdlib

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    /**Constructor for when the size and topLeft coordinates are known*/
    constructor(size: Size2D, left: Float, top: Float): this(left, top, size.width + left, size.height + top)
    val width: Float get() = right - left
    val height: Float get() = bottom - top
    val centerX: Float get() = (left + right) / 2f
    val centerY: Float get() = (top + bottom) / 2f
    val center: Point get() = Point(centerX, centerY)
    val topLeft: Point get() = Point(left, top)

    /**
     * Returns this same instance when both offsets are zero; otherwise it shifts all four edges.
     */
    fun translated(dx: Float = 0f, dy: Float = 0f): Rect = if(dx == 0f && dy == 0f) this else Rect(left + dx, top + dy, right + dx, bottom + dy)
    /**
     * Expresses this rectangle in the coordinate space whose origin is the top-left corner of
     * reference.
     */
    fun relativeTo(reference: Rect): Rect = translated(-reference.left, -reference.top)

    /**
     * Adding a margin insets each edge and shrinks the rectangle, while subtracting one pushes the
     * edges outward. A null margin leaves the rectangle unchanged.
     */
    operator fun plus(margin: Margin?): Rect = if(margin == null) this else Rect(left + margin.left, top + margin.top, right - margin.right, bottom - margin.bottom)
    operator fun minus(margin: Margin?): Rect = if(margin == null) this else Rect(left - margin.left, top - margin.top, right + margin.right, bottom + margin.bottom)
    /**
     * Sums the edges pairwise rather than forming a union.
     */
    operator fun plus(other: Rect): Rect = Rect(left + other.left, top + other.top, right + other.right, bottom + other.bottom)

    /**Keeps the same center, but multiplies width and height*/
    fun zoomAroundCenter(ratio: Float): Rect {
        val x = centerX
        val y = centerY
        // Half-extents are scaled by ratio: 0,0,10,10 with ratio 2 gives w2 = h2 = 10 and the rect
        // -5,-5,15,15.
        val w2 = width * ratio/2
        val h2 = height * ratio/2
        return Rect(x - w2, y - h2, x + w2, y + h2)
    }
    val yRange: ClosedFloatingPointRange<Float> get() = top..bottom
    val xRange: ClosedFloatingPointRange<Float> get() = left..right
    fun isFinite(): Boolean = left.isFinite() && top.isFinite() && right.isFinite() && bottom.isFinite()

    val heightOverWidth: Float get() = height / width

    fun size(): Size2D = Size2D(width, height)
    operator fun contains(point: Point): Boolean {
        // Both ranges are inclusive, so points on the border count as inside.
        return point.x in left..right && point.y in top..bottom
    }
    operator fun contains(rect: Rect): Boolean {
        return left <= rect.left && right >= rect.right && top <= rect.top && bottom >= rect.bottom
    }
    fun getCenteredRectangle(size: Size2D): Rect? {
        return if(size.width <= width && size.height <= height) {
            Rect(size, centerX - size.width/2, centerY - size.height/2)
        } else null
    }
    /**Returns the largest rectangle having [heightOverWidth] H/W that can fit in this rectangle */
    fun getFitRectangle(heightOverWidth: Float): Rect? {
        // When the target ratio is at least the current one, the height is kept and the width is
        // trimmed equally on both sides: 0,0,200,100 with ratio 1 gives newWidth 100, h 50 and the
        // result 50,0,150,100.
        val rect = if (heightOverWidth >= height / width) {
            val newWidth = height / heightOverWidth
            val h = (width - newWidth) / 2
            copy(left = left + h, right = right - h)
        } else {
            val currentHeight = width * heightOverWidth
            val h = (height - currentHeight) / 2
            copy(top = top + h, bottom = bottom - h)
        }
        return rect.takeIf { it.isFinite() }
    }

    /**Returns the smallest rectangle having [heightOverWidth] H/W that can enclose this rectangle */
    fun getEnclosingRectangle(heightOverWidth: Float): Rect? {
        // Grows the relatively short dimension symmetrically: 0,0,200,100 with ratio 1 takes this
        // branch, with d = 50, giving 0,-50,200,150.
        val rect = if (heightOverWidth >= height / width) {
            val d = (width * heightOverWidth - height) / 2
            copy(top = top - d, bottom = bottom + d)
        } else {
            val d = (height / heightOverWidth - width) / 2
            copy(left = left - d, right = right + d)
        }
        return rect.takeIf { it.isFinite() }
    }

    fun coerceInto(container: Rect): Rect? {
        return if(width <= container.width && height <= container.height) {
            // Slides the rect back inside along each axis while keeping its size: a container of
            // 0..100 and an x-span of 80..120 give x = 60, so the span becomes 60..100.
            val x = if (left < container.left) container.left
            else if (right > container.right) left - (right - container.right)
            else left
            val y = if (top < container.top) container.top
            else if (bottom > container.bottom) top - (bottom - container.bottom)
            else top
            Rect(x, y, x + width, y + height)
        } else null
    }

    fun interpolate(target: Rect, ratio: Float): Rect {
        // Blends each edge linearly: ratio 0 yields this rect's edges, ratio 1 yields the
        // target's, and 0.5 gives the midpoint.
        val complement = 1 - ratio
        return Rect(left * complement + target.left * ratio, top * complement + target.top * ratio, right * complement + target.right * ratio, bottom * complement + target.bottom * ratio)
    }

    override fun toString(): String = "($left;$top;$right;$bottom)"

    companion object {
        @JvmField val ZERO: Rect = Rect(0f, 0f, 0f, 0f)
        @JvmStatic fun circleRect(centerX: Float, centerY: Float, radius: Float): Rect = Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        @JvmStatic fun circleRect(center: Point, radius: Float): Rect = circleRect(center.x, center.y, radius)

        /**
         * Lets callers write Rect { ... } to configure a RectBuilder and then build it.
         */
        inline operator fun invoke(f: RectBuilder.() -> Unit): Rect = RectBuilder().apply(f).build()
    }
}

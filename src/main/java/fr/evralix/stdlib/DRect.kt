package fr.evralix.stdlib

/** Double-precision rectangle */
data class DRect(
    /** x-coordinate of the left side of the rect */
    @JvmField val left: Double,
    /** y-coordinate of the top side of the rect */
    @JvmField val top: Double,
    /** x-coordinate of the right side of the rect */
    @JvmField val right: Double,
    /** y-coordinate of the bottom side of the rect */
    @JvmField val bottom: Double
) {
    /**
     * Negative when right is less than left; nothing checks the order.
     */
    val width get() = right - left
    val height get() = bottom - top
    /**
     * The Float 2f is widened to Double, so no precision is lost.
     */
    val centerX get() = (left + right) / 2f
    val centerY get() = (top + bottom) / 2f
}

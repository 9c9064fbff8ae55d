/*
 * Width-and-height pair with scaling, margin growth and shrinking, a component-wise maximum,
 * containment and aspect-ratio fitting that delegates to Rect.
 */
package fr.evralix.stdlib

import kotlin.math.max

/**
 * Omitting height makes a square.
 */
data class Size2D(val width: Float, val height: Float = width) {
    fun toRect(): Rect = Rect(0f, 0f, width, height)
    val ratio: Float get() = width / height
    /**
     * Returns the same instance when ratio is exactly 1.
     */
    operator fun times(ratio: Float): Size2D = if(ratio == 1f) this else Size2D(width * ratio, height * ratio)

    fun merge(other: Size2D): Size2D = Size2D(max(width, other.width), max(height, other.height))

    operator fun plus(margin: Margin?): Size2D = if(margin == null) this else Size2D(width + margin.width, height + margin.height)
    operator fun minus(margin: Margin?): Size2D = if(margin == null) this else Size2D(width - margin.width, height - margin.height)

    /**
     * Largest size with this height-to-width ratio inside container: 200x100 fitted into 100x100
     * gives 100x50. The !! throws when getFitRectangle returns null for a non-finite result.
     */
    fun fitIn(container: Size2D): Size2D = container.toRect().getFitRectangle(height / width)!!.size()

    operator fun contains(other: Size2D) = width >= other.width && height >= other.height
    companion object { @JvmField val ZERO: Size2D = Size2D(0f, 0f)
    @JvmField val INFINITY: Size2D = Size2D(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY) }
}

/*
 * Defines the drawing contract, a lambda on a canvas plus optional intrinsic sizes. It also
 * provides a factory building one from lambdas.
 */
package fr.evralix.applib.drawing

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill

/** What a drawing does on a canvas. */
typealias DrawFun = Canvas.() -> Unit

interface Drawing : Fill {
    val draw: (Canvas) -> Unit
    /**
     * Null means no intrinsic size. The argument constrains the other axis, or is null for none.
     */
    fun intrinsicWidth(height: Float?): Float? = null
    fun intrinsicHeight(width: Float?): Float? = null

    val intrinsicWidth: Float? get() = intrinsicWidth(null)
    val intrinsicHeight: Float? get() = intrinsicHeight(null)
    /**
     * Asks for the width without a constraint, then the height for that width. This is null if
     * either one is unknown.
     */
    val intrinsicSize: Size2D? get() = intrinsicWidth(null)?.let { w -> intrinsicHeight(w)?.let { h -> Size2D(w, h) } }
    /**
     * A null color returns this drawing unchanged.
     */
    infix fun tinted(color: Color?): Drawing = if (color != null) TintedDrawing(this, color) else this

    companion object {
        /**
         * A 1x1 drawing that paints nothing.
         */
        val EMPTY = SimpleDrawing("Empty", 1f, 1f) {}
        fun fill(fill: Fill, intrinsicWidth: Float? = null, intrinsicHeight: Float? = null) = FillDrawing(fill, intrinsicWidth, intrinsicHeight)
    }
}

/**
 * Each size lambda gets the other axis's constraint and returns null by default.
 */
fun Drawing(intrinsicHeight: (Float?) -> Float? = constant1(null), intrinsicWidth: (Float?) -> Float? = constant1(null), draw: Canvas.() -> Unit): Drawing {
    // Aliases so the object's own members don't shadow the parameters
    val heightFor = intrinsicHeight
    val widthFor = intrinsicWidth
    val drawFn = draw
    return object : Drawing {
        override val draw: (Canvas) -> Unit = drawFn
        override fun intrinsicWidth(height: Float?) = widthFor(height)
        override fun intrinsicHeight(width: Float?) = heightFor(width)
    }
}

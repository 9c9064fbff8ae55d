/*
 * Reuses a base drawing's draw lambda but reports a fixed intrinsic size regardless of
 * constraints.
 */
package fr.evralix.applib.drawing

import fr.evralix.stdlib.Size2D

class ForcedSizeDrawing(@JvmField val base: Drawing, override val intrinsicSize: Size2D) : Drawing {
    override val draw = base.draw
    override fun intrinsicWidth(height: Float?) = intrinsicSize.width
    override fun intrinsicHeight(width: Float?) = intrinsicSize.height
}

fun Drawing.withSize(size: Size2D?) = if (size != null) ForcedSizeDrawing(this, size) else this
fun Drawing.withSize(width: Float, height: Float = width) = withSize(Size2D(width, height))
/**
 * The base's width for that height is used, and the call throws if the base reports none.
 */
fun Drawing.withHeight(height: Float?) = if (height != null) withSize(Size2D(intrinsicWidth(height)!!, height)) else this
/**
 * Null or 1 returns this. Otherwise the call throws if the intrinsic size is unknown.
 */
fun Drawing.zoomed(ratio: Float?) = if (ratio != null && ratio != 1f) withSize(intrinsicSize!! * ratio) else this

/*
 * Holds a named drawing with an optional fixed intrinsic size; the sizing functions scale one side
 * by the other's ratio.
 */
package fr.evralix.applib.drawing

class SimpleDrawing internal constructor(val name: String?, override val intrinsicWidth: Float?, override val intrinsicHeight: Float?, override val draw: DrawFun): Drawing {
    /**
     * E.g. 40x20 asked at height 10 gives 20; a null intrinsic width gives 1.
     */
    override fun intrinsicWidth(height: Float?): Float? =
        intrinsicWidth?.let{iw -> 
            if (height == null || intrinsicHeight == null) iw else height / intrinsicHeight * iw
        } ?: 1f
    override fun intrinsicHeight(width: Float?): Float? =
        intrinsicHeight?.let{ih ->
            if (width == null || intrinsicWidth == null) ih else width / intrinsicWidth * ih
        } ?: 1f
    override fun toString(): String = name ?: super.toString()
}

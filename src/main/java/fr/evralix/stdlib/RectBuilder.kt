/*
 * Mutable builder that resolves a Rect from any sufficient mix of edges, center, width, height and
 * a square size, deriving the missing edges in build. The size2D and center properties read and
 * write their paired fields together.
 */
package fr.evralix.stdlib

/**Doesn't validate anything, so be sure to have all the needed properties filled. */
class RectBuilder {
    var size: Float? = null
    var width: Float? = null
    var height: Float? = null
    var centerX: Float? = null
    var centerY: Float? = null
    var left: Float? = null
    var top: Float? = null
    var right: Float? = null
    var bottom: Float? = null

    var size2D: Size2D?
        get() = if(width != null && height != null) Size2D(width!!, height!!) else null
        set(it) {
            width = it?.width
            height = it?.height
        }

    var center: Point?
        get() = if(centerX != null && centerY != null) Point(centerX!!, centerY!!) else null
        set(it) {
            centerX = it?.x
            centerY = it?.y
        }

    fun build(): Rect {
        val s = size
        // Size only fills a width or height that was not set individually.
        if(s != null && width == null) width = s
        if(s != null && height == null) height = s
        // An explicit left wins, else centerX with width, else right with width, and then right
        // defaults to left + width; for example, centerX 10 with width 4 gives left 8 and right
        // 12. A value still null when needed makes !! throw NullPointerException, and the vertical
        // axis follows the same order.
        if(left == null && centerX != null && width != null) {
            left = centerX!! - width!!/2
        }
        if(left == null && right != null && width != null) {
            left = right!! - width!!
        }
        if(right == null) {
            right = left!! + width!!
        }
        if(top == null && centerY != null && height != null) {
            top = centerY!! - height!!/2
        }
        if(top == null && bottom != null && height != null) {
            top = bottom!! - height!!
        }
        if(bottom == null) {
            bottom = top!! + height!!
        }
        return Rect(left!!, top!!, right!!, bottom!!)
    }
}

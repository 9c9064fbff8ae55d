/*
 * Defers building a drawing until first needed.
 */
package fr.evralix.applib.drawing

class LazyDrawing(private val description: String? = null, f: () -> Drawing) : Drawing {
    /**
     * f runs once, on first draw or size query. toString does not trigger it.
     */
    val drawing: Drawing by lazy(f)

    override val draw get() = drawing.draw
    override fun intrinsicHeight(width: Float?) = drawing.intrinsicHeight(width)
    override fun intrinsicWidth(height: Float?) = drawing.intrinsicWidth(height)
    override fun toString(): String = description ?: super.toString()
}

/*
 * Omitted corners copy others: CornerRadii(4f) sets all four to 4.
 */
package fr.evralix.stdlib

data class CornerRadii(
    val topLeft: Float = 0f,
    val topRight: Float = topLeft,
    val bottomLeft: Float = topLeft,
    val bottomRight: Float = bottomLeft
) {
    companion object {
        val ZERO = CornerRadii(0f)
    }
}

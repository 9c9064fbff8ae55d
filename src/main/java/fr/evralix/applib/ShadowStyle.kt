package fr.evralix.applib

import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.datatypes.Color

/**
 * [dx] and [dy] shift the shadow relative to the widget it shadows, and [radius] is the shadow's blur radius.
 */
data class ShadowStyle(val color: Color, val radius: Float, val dx: Float = 0f, val dy: Float = 0f) {
    /** ShadowStyle-induced padding */
    val padding = Margin(radius - dx, radius - dy, dx + radius, dy + radius)
}

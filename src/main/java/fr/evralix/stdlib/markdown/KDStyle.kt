/*
 * Text styles attached to KwitDown segments: five plain flag styles with no data, and color, click
 * action and size variants carrying one value each.
 */
package fr.evralix.stdlib.markdown

import fr.evralix.stdlib.datatypes.Color

abstract class KDStyle {
    object Bold : KDStyle()
    object Italics : KDStyle()
    object Strikethrough : KDStyle()
    object Small : KDStyle()
    object Underlined : KDStyle()
    data class Colored(val color: Color) : KDStyle()
    data class Clickable(val action: suspend () -> Unit) : KDStyle()
    data class Sized(val size: Float) : KDStyle()
}

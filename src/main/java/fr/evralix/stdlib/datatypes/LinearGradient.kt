/*
 * A Fill that blends colour from into colour to along an orientation.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.Orientation

data class LinearGradient(
    @JvmField val from: Color,
    @JvmField val to: Color,
    @JvmField val orientation: Orientation
): Fill

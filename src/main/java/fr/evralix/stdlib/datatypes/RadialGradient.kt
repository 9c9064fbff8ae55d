/*
 * A Fill shading from centerColor at the centre point to edgeColor at radius.
 */
package fr.evralix.stdlib.datatypes

data class RadialGradient(
    @JvmField val centerX: Float,
    @JvmField val centerY: Float,
    @JvmField val radius: Float,
    @JvmField val centerColor: Color,
    @JvmField val edgeColor: Color
): Fill

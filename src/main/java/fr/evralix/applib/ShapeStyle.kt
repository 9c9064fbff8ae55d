/*
 * Pairs an optional border line style with an optional fill for a shape.
 */
package fr.evralix.applib

import fr.evralix.stdlib.datatypes.Fill

data class ShapeStyle(val border: LineStyle?, val fill: Fill?)

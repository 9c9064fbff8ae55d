/*
 * A single chart data point with a settable x value, built on the base entry type, that can return
 * a copy of itself.
 */
package fr.evralix.applib.views.mpcharts

interface MPEntry : MPBaseEntry {
    fun copy(): MPEntry
    var x: Float
}

/*
 * An iterable set of chart entries, with a count in size, a list in values and a flag to hide or
 * show it.
 */
package fr.evralix.applib.views.mpcharts

interface MPDataSet<T : MPEntry> : Iterable<T> {
    val size: Int
    var isVisible: Boolean
    val values: List<T>
}

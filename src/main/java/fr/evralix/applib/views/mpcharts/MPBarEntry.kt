package fr.evralix.applib.views.mpcharts

import kotlin.ranges.ClosedFloatingPointRange

/**
 * Bar entry that may be stacked.
 */
interface MPBarEntry : MPEntry {
    /**
     * Returns the sum of all negative values this entry (if stacked) contains, or 0, if only positive values are present.
     */
    val negativeSum: Float

    /**
     * Returns the sum of all positive values this entry (if stacked) contains, or 0, if only negative values are present.
     */
    val positiveSum: Float

    /**
     * Returns the ranges of the individual stack-entries.
     */
    val ranges: Array<ClosedFloatingPointRange<Float>>
    /**
     * stackIndex refers to a position in yVals, the values stacked in this entry.
     */
    fun getSumBelow(stackIndex: Int): Float

    /**
     * The array of values this BarEntry represents.
     */
    var yVals: FloatArray

    /**
     * Returns true if this BarEntry is stacked, false if not.
     */
    val isStacked: Boolean
}

package fr.evralix.applib.views.mpcharts

/**
 * Entry that holds the values needed for candle charts.
 */
interface MPCandleEntry : MPEntry {
    /**
     * shadow-low value
     */
    var low: Float

    /**
     * shadow-high value
     */
    var high: Float

    /**
     * open value
     */
    var open: Float

    /**
     * close value
     */
    var close: Float
}

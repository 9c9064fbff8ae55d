package fr.evralix.applib.views.mpcharts

import fr.evralix.stdlib.datatypes.Color

/**
 * Per-data-set styling. color is the first entry of the colors palette.
 */
interface MPBaseDataSet<T : MPEntry> : MPDataSet<T> {
    /**
     * the first color of this DataSet
     */
    var color: Color
    /**
     * the colors used for this DataSet
     */
    var colors: List<Color>
    /**
     * the DataSet's custom formatter
     */
    var valueFormatter: MPValueFormatter?
    /**
     * whether y-values are drawn for this DataSet
     */
    var isDrawValuesEnabled: Boolean
    /**
     * whether values of this DataSet can be highlighted
     */
    var isHighlightEnabled: Boolean
}

/*
 * Bar data set adding border colour, border width and highlight colour.
 */
package fr.evralix.applib.views.mpcharts

import fr.evralix.stdlib.datatypes.Color

interface MPBarDataSet : MPBarLineScatterCandleBubbleDataSet<MPBarEntry> {
    var barBorderColor: Color

    var barBorderWidth: Float

    var highlightColor: Color
}

/*
 * Y-axis settings: inversion, labels inside or outside the chart, extra space at the top and
 * bottom, granularity with its own enable flag, and whether a zero line is drawn.
 */
package fr.evralix.applib.views.mpcharts

interface MPYAxis : MPAxisBase {
    enum class LabelPosition {
        OUTSIDE_CHART,
        INSIDE_CHART
    }

    var isInverted: Boolean
    var labelPosition: LabelPosition
    var spaceTop: Float
    var spaceBottom: Float
    var isGranularityEnabled: Boolean
    var granularity: Float
    var isDrawZeroLineEnabled: Boolean
}

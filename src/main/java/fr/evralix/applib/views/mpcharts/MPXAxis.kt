/*
 * X-axis settings: where labels sit relative to the chart, including inside positions and both
 * sides, their rotation angle, and whether the first and last labels avoid clipping.
 */
package fr.evralix.applib.views.mpcharts

interface MPXAxis : MPAxisBase {
    enum class Position {
        TOP,
        BOTTOM,
        BOTH_SIDED,
        TOP_INSIDE,
        BOTTOM_INSIDE
    }

    var position: Position
    var labelRotationAngle: Float
    var isAvoidFirstLastClippingEnabled: Boolean
}

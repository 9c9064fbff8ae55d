package fr.evralix.applib.views.mpcharts

import fr.evralix.stdlib.datatypes.Color

/**
 * These are settings shared by every chart axis. Axis line, grid lines and labels can each be
 * toggled on their own.
 */
interface MPAxisBase : MPComponentBase {
    /**
     * the axis-line color
     */
    var axisLineColor: Color

    /**
     * width of the axis line
     */
    var axisLineWidth: Float

    /**
     * A null bound leaves that end of the axis unset. axisMinimum follows the same rule.
     */
    var axisMaximum: Float?

    var axisMinimum: Float?

    /**
     * the color of the grid lines.
     */
    var gridColor: Color

    /**
     * the line-width of the grid lines.
     */
    var gridLineWidth: Float

    /**
     * the axis labels color
     */
    var textColor: Color

    /**
     * the size of the font that is used for the axis labels
     */
    var textSize: Float

    /**
     * the value formatter for the axis labels
     */
    var valueFormatter: MPValueFormatter

    /**
     * enable / disable drawing the axis-line alongside the axis
     */
    var isDrawAxisLineEnabled: Boolean

    /**
     * enable / disable drawing the grid lines for this axis
     */
    var isDrawGridLinesEnabled: Boolean

    /**
     * enable / disable drawing of the axis labels
     */
    var isDrawLabelsEnabled: Boolean

    /**
     * Enables dashed grid lines
     * @param lineLength
     * The length of the lines
     * @param spaceLength
     * The space between 2 lines
     * @param phase
     * offset of the dash pattern
     */
    fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float)
    /**
     * sets the number of label entries for the axis
     *
     * @param count the number of labels on the axis
     */
    fun setLabelCount(count: Int, force: Boolean)
}

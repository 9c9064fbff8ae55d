/*
 * Holds the data for a bar or line chart: entries, axis labels, an optional limit line and
 * styling. normalized() rescales every y value by maxY for drawing. The companion builds entries
 * from a piecewise linear function, spreading x over the requested range and styling points before
 * and after xnow differently.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.datatypes.LinearGradient
import fr.evralix.stdlib.structures.PiecewiseLinearFunction

data class ChartModel(
    val type: Type,
    val entries: List<Entry>?,
    val xLabels: List<AxisEntry>,
    val yLabels: List<Pair<Float, Text>>?,
    val style: ChartStyle,
    val limit: Pair<Float, Text>?,
    val minY: Float = 0f,
    // Highest of the limit and the entries, or 1 when none of them is positive
    val maxY: Float = maxOf(limit?.first ?: 0f, entries?.maxOfOrNull { it.y } ?: 0f).let { if (it <= 0f) 1f else it },
) {
    // Divides the y values of labels, entries and limit by maxY
    fun normalized(): ChartModel {
        // The copy keeps maxY and minY, so with maxY 4 an entry at y 2 becomes 0.5 while maxY
        // stays 4.
        val normalizedYLabels = yLabels?.map { it.copy(first = it.first / maxY) }
        val normalizedEntries = entries?.map { it.copy(y = it.y / maxY) }
        return copy(entries = normalizedEntries, yLabels = normalizedYLabels, limit = limit?.copy(first = limit.first / maxY))
    }

    enum class Type { Bar, Line }

    data class ChartStyle(
        val noDataText: Text,
        val xAxisStyle: LineStyle,
        val xAxisLabelsHeight: Float,
        val topMargin: Float,
        val fillGradient: LinearGradient?,
        val marker: MarkerStyle?,
        val limit: LineStyle?,
    )

    data class MarkerStyle(val lineStyle: LineStyle, val background: Fill, val font: Font, val padding: Margin, val cornerRadius: Float)

    data class Entry(val x: Float, val y: Float, val highlightLabel: String, val lineStyle: LineStyle)

    companion object {
        /**
         * Only x is rescaled here; y keeps the function's own units until normalized() is called.
         */
        fun entriesForPastAndFuture(
            f: PiecewiseLinearFunction,
            xmin: Double,
            xmax: Double,
            xnow: Double,
            pastStyle: LineStyle,
            futureStyle: LineStyle,
            textify: (DPoint) -> String,
        ): List<Entry> {
            val pastPoints = f.window(xmin, xnow)
            val futurePoints = f.window(xnow, xmax)
            // When xmin equals xmax this width is zero, so every x becomes NaN or infinite.
            val width = (xmax - xmin)
            // Maps x onto a fraction of the range, for example xmin 10, xmax 30 and point.x 15
            // give 0.25.
            val toEntry = { point: DPoint, style: LineStyle ->
                Entry(x = ((point.x - xmin) / width).toFloat(), y = point.y.toFloat(), highlightLabel = textify(point), lineStyle = style)
            }
            val pastEntries = pastPoints.map { toEntry(it, pastStyle) }
            val futureEntries = futurePoints.map { toEntry(it, futureStyle) }
            // Past entries come first, followed by future ones, each list in the order its window
            // returned.
            return pastEntries + futureEntries
        }
    }
}

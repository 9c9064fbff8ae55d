package fr.evralix.applib.views.mpcharts

/**
 * Turns chart values into labels. Each label falls back to [getFormattedValue] of the value it
 * shows, which by default prints the number.
 */
abstract class MPValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
    open fun getAxisLabel(value: Float, axis: MPAxisBase): String = getFormattedValue(value)
    open fun getBarLabel(barEntry: MPBarEntry): String = getFormattedValue(barEntry.y)
    open fun getBarStackedLabel(value: Float, stackedEntry: MPBarEntry): String = getFormattedValue(value)
    open fun getPointLabel(entry: MPEntry): String = getFormattedValue(entry.y)
    open fun getPieLabel(value: Float, pieEntry: MPPieEntry): String = getFormattedValue(value)
    open fun getRadarLabel(radarEntry: MPRadarEntry): String = getFormattedValue(radarEntry.y)
    open fun getBubbleLabel(bubbleEntry: MPBubbleEntry): String = getFormattedValue(bubbleEntry.size)
    open fun getCandleLabel(candleEntry: MPCandleEntry): String = getFormattedValue(candleEntry.high)

    /** Labels the whole values 0, 1, 2… with the list's items, and anything else with "". */
    class ByList(private val labels: List<String>) : MPValueFormatter() {
        override fun getFormattedValue(value: Float): String =
            value.toInt().takeIf { it.toFloat() == value }?.let { labels.getOrNull(it) } ?: ""
    }
}

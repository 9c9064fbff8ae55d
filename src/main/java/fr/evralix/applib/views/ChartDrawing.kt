/*
 * Paints a chart as a Drawing, reading the chart model and selected entry from observables on
 * every draw. With no entries it shows only the no-data text. Otherwise it draws y labels left of
 * the data area, x labels below it, the axis line, a line or bar series, an optional limit line
 * and an optional selection marker with a label box. Entry, label and limit positions are ratios
 * turned into pixels by the local xRatioToPx and yRatioToPx functions.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Screen
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class ChartDrawing(private val screen: Screen, val chart: Obs<ChartModel>, val selected: Obs<ChartModel.Entry>) : Drawing {
    override val draw: (Canvas) -> Unit = { canvas: Canvas ->
        val chartModel = chart.invoke()
        val style = chartModel.style
        val entries = chartModel.entries
        if (entries.isNullOrEmpty()) {
            canvas.drawText(canvas.bounds, style.noDataText, HGravity.HCENTER, VGravity.VCENTER)
        } else {
            // Bottom reserves xAxisLabelsHeight for x labels, and baseline sits half an axis
            // stroke above it so series rest on the axis line; e.g. bounds bottom 300, labels
            // height 20, stroke 2 give bottom 280 and baseline 279.
            val bottom = canvas.bounds.bottom - style.xAxisLabelsHeight
            val top = canvas.bounds.top + style.topMargin
            // Clamped at zero so a canvas shorter than the margins does not flip the plot upside
            // down.
            val plotHeight = (bottom - top).coerceAtLeast(0f)
            val baseline = bottom - style.xAxisStyle.strokeWidth / 2
            // yRatio 0 maps to baseline; with plotHeight 200, yRatio 0.5 maps to baseline minus
            // 100.
            fun yRatioToPx(yRatio: Float) = baseline - plotHeight * yRatio
            val yLabels = chartModel.yLabels
            val left = canvas.bounds.left + dataLeft(screen, chartModel)
            val right = canvas.bounds.right
            if (yLabels != null) {
                if (yLabels.isNotEmpty()) {
                    val sizes = yLabels.map { (_, text) -> screen.sizeOf(text) }
                    for (i in yLabels.indices) {
                        val (yRatio, label) = yLabels[i]
                        val size = sizes[i]
                        // Each label's right edge ends yAxisLabelMargin before left and it is
                        // centred on its y, with its top clamped at 0 so the highest label is not
                        // cut off.
                        canvas.drawText(Rect(size, left - size.width - yAxisLabelMargin, (yRatioToPx(yRatio) - size.height / 2).coerceAtLeast(0f)), label)
                    }
                }
            }
            val plotWidth = canvas.bounds.width - left
            // With left 40 and plotWidth 260, xRatio 0.5 maps to 170 and xRatio 1 to 300.
            fun xRatioToPx(xRatio: Float) = left + plotWidth * xRatio
            val xLabels = chartModel.xLabels
            // X labels start 5dp below bottom, inside the band reserved by xAxisLabelsHeight.
            val xLabelTop = bottom + 5.dp
            for ((xRatio, label) in xLabels) {
                val size = screen.sizeOf(label)
                // Centred on its x, then clamped to 0..left + plotWidth - width so edge labels are
                // not cut off.
                val labelLeft = (xRatioToPx(xRatio) - size.width / 2).coerceIn(0f, left + plotWidth - size.width)
                canvas.drawText(Rect(size, labelLeft, xLabelTop), label)
            }
            canvas.drawLine(left, bottom, right, style = style.xAxisStyle)
            fun ChartModel.Entry.toPoint() = Point(xRatioToPx(x), yRatioToPx(y))
            when (chartModel.type) {
                ChartModel.Type.Line -> {
                    // Data points followed by the two baseline corners and the first point again, closing the fill polygon
                    @Suppress("UNCHECKED_CAST")
                    val points = arrayOfNulls<Point>(entries.size + 3) as Array<Point>
                    for (i in entries.indices) points[i] = entries[i].toPoint()
                    points[entries.size] = Point(right, baseline)
                    points[entries.size + 1] = Point(left, baseline)
                    points[entries.size + 2] = points[0]
                    val fillGradient = style.fillGradient
                    // The fill is drawn before the segments so the lines stay on top of it.
                    if (fillGradient != null) canvas.drawPolygon(points, fill = fillGradient)
                    // The segment ending at entry i uses entries[i].lineStyle; a single entry
                    // draws no segment, only the fill.
                    for (i in 1 ..< entries.size) canvas.drawLine(points[i - 1], points[i], entries[i].lineStyle)
                }
                ChartModel.Type.Bar -> for (entry in entries) {
                    val point = entry.toPoint()
                    val lineStyle = entry.lineStyle
                    // Rounded bars use exact vertical bounds, while other bars treat strokeWidth
                    // as a fraction of plotWidth, e.g. 0.02 × 260 gives 5.2 px.
                    if (lineStyle.isRounded) {
                        canvas.drawVerticalLineExactBounds(point.x, point.y, baseline, lineStyle)
                    } else {
                        canvas.drawLine(point.x, point.y, y2 = baseline, style = lineStyle.copy(strokeWidth = lineStyle.strokeWidth * plotWidth))
                    }
                }
                else -> {}
            }
            val limit = chartModel.limit
            // The limit line needs both a model limit and a limit style.
            if (limit != null && style.limit != null) {
                val (limitRatio, limitLabel) = limit
                val limitY = yRatioToPx(limitRatio)
                canvas.drawLine(left, limitY, right, style = style.limit)
                val labelSize = screen.sizeOf(limitLabel)
                val padding = 2.dp
                // The label is right-aligned 2dp from right, placed above the line when the limit
                // is in the lower half and below it otherwise, so it stays inside the plot.
                canvas.drawText(Rect(labelSize, right - labelSize.width - 2.dp, if (limitRatio < .5f) limitY - padding - labelSize.height else limitY + padding), limitLabel)
            }
            val marker = style.marker
            // The selection is only read when the style defines a marker.
            val selectedEntry = marker?.let { selected.invoke() }
            if (marker != null && selectedEntry != null) {
                val entryPoint = selectedEntry.toPoint()
                val entryX = entryPoint.x
                canvas.drawLine(entryX, top, y2 = baseline, style = marker.lineStyle)
                val labelText = Text(selectedEntry.highlightLabel, marker.font)
                val labelTextSize = screen.sizeOf(labelText)
                // Box size is the text size plus the marker padding.
                val labelWidth = labelTextSize.width + marker.padding.width
                val labelHeight = labelTextSize.height + marker.padding.height
                val padding = 2.dp
                // Flips to the left of the marker once entryX passes the middle of the plot, then is
                // kept between left and right.
                val labelLeft = (if (entryX > left + plotWidth * .5f) entryX - padding - labelWidth else entryX + padding).coerceIn(left, right - labelWidth)
                // The box follows the entry's y but is capped to end padding above baseline, and
                // never rises above top.
                val labelTop = entryPoint.y.coerceAtMost(baseline - labelHeight - padding).coerceAtLeast(top)
                val labelRect = Rect(labelLeft, labelTop, labelWidth + labelLeft, labelHeight + labelTop)
                canvas.drawRect(labelRect, marker.cornerRadius, marker.background)
                canvas.drawText(labelRect, labelText, HGravity.HCENTER, VGravity.VCENTER)
            }
        }
    }
}

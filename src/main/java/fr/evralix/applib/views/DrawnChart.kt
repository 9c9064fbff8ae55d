/*
 * Draws a line or bar chart into an image view, reading every observable setting (style, points,
 * labels, ranges, limit, selection) each time the drawing runs. The draw pass first derives a data
 * area from the canvas bounds. It removes the widest ordinate label plus margin on the left, the
 * top margin, and the abscissa label band at the bottom. It then paints, in order, the labels, the
 * axis line, the data, the limit line, the selection marker and the empty-data placeholder, so
 * later items sit on top. Values become pixels by taking their ratio within abscissaRange or
 * ordinateRange and interpolating into the data area. A touch maps back the other way to select
 * the nearest point. Nothing is drawn until style is set.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.intrinsicSize
import fr.evralix.applib.intrinsicWidth
import fr.evralix.applib.onTouch
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.datatypes.LinearGradient
import fr.evralix.stdlib.extensions.getRatio
import fr.evralix.stdlib.extensions.interpolate
import fr.evralix.stdlib.extensions.middle
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Either
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.abs
import kotlin.math.max
import kotlin.ranges.ClosedFloatingPointRange

/** Displays a series of [DataPoint]s as a line or bar chart. */
class DrawnChart<T>(vf: ViewFactory) : ProxyKView {
    /**
     * A null fillGradient, marker or limit turns that feature off. abscissaAxisLabelsHeight is the
     * band kept free below the axis line, and topMargin is the gap kept above the data.
     */
    data class ChartStyle(
        val abscissaAxisStyle: LineStyle,
        val abscissaAxisLabelsHeight: Float,
        val topMargin: Float,
        val fillGradient: LinearGradient?,
        val marker: MarkerStyle?,
        val limit: LineStyle?,
    )

    /**
     * abscissa and ordinate are placed through abscissaRange and ordinateRange. data only travels
     * to the style callbacks and the marker text.
     */
    data class DataPoint<T>(val abscissa: Double, val ordinate: Double, val data: T)

    /**
     * position is an abscissa or an ordinate depending on which list holds the entry. Left labels
     * go through drawText, and Right ones through canvas.draw with their intrinsic size, which
     * must be non-null.
     */
    data class AxisEntry(val position: Double, val label: Either<Text, Drawing>)

    data class MarkerStyle(val lineStyle: LineStyle, val background: Fill, val font: Font, val padding: Margin, val cornerRadius: Float)

    sealed class DataSetStyle<T> {
        /**
         * Called once per consecutive pair of the list, (0,1) up to (n-2,n-1), so list order
         * decides which points are joined.
         */
        class Line<T>(
            /** If null, no line will be drawn between p1 and p2. */
            val lineStyleBetween: (p1: DataPoint<out T>, p2: DataPoint<out T>)->LineStyle?,
        ) : DataSetStyle<T>()

        class Bar<T>(val barStyle: (DataPoint<out T>) -> BarStyle) : DataSetStyle<T>() {
            /**
             * Sections stack from the baseline upward, and each one gets its weight's share of the
             * bar's height. Weights 1 and 3 on ordinate 8 fill 0..2, then 2..8. For non-rounded
             * styles, strokeWidth is a fraction of the data area width, so 0.05 on 400 px is 20
             * px.
             */
            class BarStyle(val sections: List<Pair<LineStyle, Float>>) {
                constructor(style: LineStyle) : this(listOf(style to 1f))
                val totalWeight = sections.map { it.second }.sum()
            }
        }
    }

    private inner class ChartDrawing : Drawing {
        /**
         * Returns without drawing anything while style is null.
         */
        override val draw: (Canvas) -> Unit = fun(canvas: Canvas) {
            val style = this@DrawnChart.style.get() ?: return
            val dataPoints = this@DrawnChart.dataPoints
            val abscissaAxisY = canvas.bounds.bottom - style.abscissaAxisLabelsHeight
            // Compute data bounds
            val dataBounds = Rect(canvas.bounds.left + xOfVerticalAxis, canvas.bounds.top + style.topMargin, canvas.bounds.right, abscissaAxisY - style.abscissaAxisStyle.strokeWidth / 2f)
            // dataBounds stops half an axis stroke above abscissaAxisY, so data never overlaps the
            // axis line. Its left edge already excludes the label column.
            val dataXRange = dataBounds.xRange
            val dataYRange = dataBounds.yRange
            // Draw y axis
            ordinateLabels.get().takeIf { it.isNotEmpty() }?.also { yLabels ->
                // Compute the size of each label
                val yLabelSizes = yLabels.map { entry ->
                    when (val label = entry.label) {
                        is Either.Left -> label.value.intrinsicSize
                        is Either.Right -> label.value.intrinsicSize!!
                    }
                }
                // Labels are right-aligned yAxisLabelMargin left of the data area. Because
                // xOfVerticalAxis includes that margin, the widest label starts at the canvas
                // left.
                for (i in yLabels.indices) {
                    val labelSize = yLabelSizes[i]
                    val (ordinate, label) = yLabels[i]
                    // Labels end at the left of the data area
                    val labelPosition = RectBuilder().apply {
                        size2D = labelSize
                        right = dataXRange.start - yAxisLabelMargin
                        // Clamping at 0 keeps a label for the top ordinate on the canvas. With its
                        // y at 4 and height 20, top is max(0, -6) = 0.
                        top = max(0f, dataYRange.ordinateToY(ordinate) - labelSize.height / 2f) // Position vertically from mid height
                    }.build()
                    when (label) {
                        is Either.Left -> canvas.drawText(labelPosition, label.value)
                        is Either.Right -> canvas.draw(label.value, labelPosition)
                    }
                }
            }
            // Draw x axis
            abscissaLabels.get().also { xLabels ->
                val topOfAbscissaLabels = abscissaAxisY + 5 * PX.pixelsPerDP
                // Each label is centred on its abscissa 5dp below the axis line and kept between 0
                // and the right edge. A 40 px label at x = 10 starts at 0, not -10.
                for ((abscissa, label) in xLabels) {
                    val labelSize = when (label) {
                        is Either.Left -> label.value.intrinsicSize
                        is Either.Right -> label.value.intrinsicSize!!
                    }
                    val labelPosition = Rect(labelSize,
                        (dataBounds.abscissaToX(abscissa) - labelSize.width / 2).coerceIn(0f, dataBounds.right - labelSize.width),
                        topOfAbscissaLabels
                    )
                    when (label) {
                        is Either.Left -> canvas.drawText(labelPosition, label.value)
                        is Either.Right -> canvas.draw(label.value, labelPosition)
                    }
                }
            }
            // Draw abscissa axis
            canvas.drawLine(dataBounds.left, abscissaAxisY, dataBounds.right, style = style.abscissaAxisStyle)
            // Draw data
            val dataPoints2 = dataPoints.get()
            when (val style2 = dataSetStyle.get()) {
                // A missing data set style only logs; axes, labels and the placeholder are still
                // drawn.
                null -> if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "No data set style for $dataPoints", null)
                is DataSetStyle.Line -> {
                    // Holds n points, then the bottom-right and bottom-left corners, then a copy
                    // of the first point. With 3 points, indices 3, 4 and 5 are those extras, and
                    // together they close a fillable polygon.
                    val linePoints: Array<Point?> = arrayOfNulls(dataPoints2.size + 3)
                    for (i in dataPoints2.indices) {
                        linePoints[i] = dataPoints2[i].dataPointXY(dataBounds)
                    }
                    val sz = dataPoints2.size
                    // Close the polygon along the bottom of the data area so it can be filled
                    linePoints[sz] = Point(dataBounds.right, dataBounds.bottom)
                    linePoints[sz + 1] = Point(dataBounds.left, dataBounds.bottom)
                    linePoints[sz + 2] = linePoints[0]
                    style.fillGradient?.also { fillGradient ->
                        @Suppress("UNCHECKED_CAST")
                        val polygon = linePoints as Array<Point>
                        canvas.drawPolygon(polygon, fill = fillGradient)
                    }
                    // Segments are drawn after the fill so they stay visible, and a null style for
                    // a pair leaves a gap.
                    for (i in 1 until sz) {
                        (style2.lineStyleBetween(dataPoints2[i - 1], dataPoints2[i]))?.also { lineStyle ->
                            canvas.drawLine(linePoints[i - 1]!!, linePoints[i]!!, lineStyle)
                        }
                    }
                }
                is DataSetStyle.Bar -> {
                    for (p in dataPoints2) {
                        val barStyle = style2.barStyle(p)
                        // Every bar starts at the ordinate-0 baseline, and y tracks the top of the
                        // last drawn section.
                        var y = Point(p.abscissaToX(dataBounds), dataYRange.ordinateToY(0.0))
                        var weightSum = 0f
                        // Stack the sections from the bottom, each one as tall as its share of the total weight
                        for ((lineStyle, weight) in barStyle.sections) {
                            weightSum += weight
                            val newY = y.copy(y = dataYRange.ordinateToY(p.ordinate * weightSum / barStyle.totalWeight))
                            // The identity check needs the exact instance from dataPoints, which
                            // the touch handler provides.
                            val lineStyle2 = if (p === selectedVar.get()) lineStyle.tinted(lineStyle.color.withAlpha(0.8f)) else lineStyle
                            if (lineStyle2.isRounded) {
                                canvas.drawVerticalLineExactBounds(newY.x, newY.y, y.y, lineStyle2)
                            } else {
                                canvas.drawLine(newY.x, newY.y, y2 = y.y, style = lineStyle2.copy(strokeWidth = lineStyle2.strokeWidth * dataBounds.width))
                            }
                            y = newY
                        }
                    }
                }
            }
            // Draw limit axis
            limit.get()?.also { (abscissa, label) ->
                val limitStyle = style.limit ?: return@also
                // The entry's position is read as an ordinate. Its label is read with
                // leftOrNull!!, so it must be Text.
                val limitAbscissaY = dataYRange.ordinateToY(abscissa)
                canvas.drawLine(dataBounds.left, limitAbscissaY, dataBounds.right, style = limitStyle)
                // The label sits 11dp in from the right edge. It is placed just above the line
                // when the line is in the lower half of the data area, and just below it
                // otherwise.
                label.leftOrNull!!.intrinsicSize.also { labelSize: Size2D ->
                    val labelArea = Rect(labelSize,
                        dataBounds.right - labelSize.width - 11 * PX.pixelsPerDP,
                        if (limitAbscissaY > dataYRange.middle) limitAbscissaY - 2 * PX.pixelsPerDP - labelSize.height else limitAbscissaY + 2 * PX.pixelsPerDP
                    )
                    canvas.drawText(labelArea, label.leftOrNull!!)
                }
            }
            // Draw marker
            val markerStyle = style.marker
            val selected = selectedVar.get()
            val getMarkerText = markerText.get()
            // The marker appears only when a marker style, a selection and a text formatter are
            // all present.
            if (markerStyle != null && selected != null && getMarkerText != null) {
                val selectedDataPoint = selected.dataPointXY(dataBounds)
                canvas.drawLine(selectedDataPoint.x, dataBounds.top, y2 = dataBounds.bottom, style = markerStyle.lineStyle)
                val markerText = Text(getMarkerText(selected), markerStyle.font)
                val markerSize = markerText.intrinsicSize
                val labelWidthWithPadding = markerSize.width + markerStyle.padding.width
                val labelHeightWithPadding = markerSize.height + markerStyle.padding.height
                // Points past the middle of the data area get the marker on their left, so the box
                // does not run off the right edge.
                val markerLeft = (if (selectedDataPoint.x > dataXRange.middle) selectedDataPoint.x - 2 * PX.pixelsPerDP - labelWidthWithPadding else selectedDataPoint.x + 2 * PX.pixelsPerDP)
                    .coerceIn(dataBounds.left, dataBounds.right - labelWidthWithPadding)
                // The box starts level with the point and is pulled up to stay 2dp above the
                // bottom, but never above the top.
                val markerTop = selectedDataPoint.y.coerceAtMost(dataBounds.bottom - labelHeightWithPadding - 2 * PX.pixelsPerDP).coerceAtLeast(dataBounds.top)
                val markerArea = Rect(markerLeft, markerTop, labelWidthWithPadding + markerLeft, labelHeightWithPadding + markerTop)
                canvas.drawRect(markerArea, markerStyle.cornerRadius, markerStyle.background)
                canvas.drawText(markerArea, markerText, HGravity.HCENTER, VGravity.VCENTER)
            }
            // Draw placeholder if there is no data
            dataPoints2.takeIf { it.isEmpty() }?.also { _ ->
                canvas.drawText(dataBounds.getCenteredRectangle(Size2D(dataBounds.width * 0.7f, dataBounds.height))!!, noDataPlaceholder.get(),
                    HGravity.HCENTER, VGravity.VCENTER, multiline = true)
            }
        }

        /**
         * Combines the x and y mappings into the pixel position of a point.
         */
        private fun DataPoint<*>.dataPointXY(dataBounds: Rect) = Point(abscissaToX(dataBounds), dataBounds.yRange.ordinateToY(ordinate))

        private fun DataPoint<*>.abscissaToX(dataBounds: Rect) =
            dataBounds.abscissaToX(abscissa)

        /**
         * Maps through xOfVerticalAxis up to this rectangle's right, which is the same range
         * xToAbscissa inverts for touches.
         */
        private fun Rect.abscissaToX(abscissa: Double): Float =
            this@DrawnChart.abscissaToX(abscissa, right)

        // Higher ordinates are drawn closer to the top
        private fun ClosedFloatingPointRange<Float>.ordinateToY(ordinate: Double): Float =
            interpolate(1f - ordinateRange.get().getRatio(ordinate))
    }

    /**
     * List order sets how line segments join. Selection picks by nearest abscissa regardless of
     * order.
     */
    val dataPoints = Var(listOf<DataPoint<T>>())
    /** If this is null, we assume no data will be shown. */
    val dataSetStyle = Var(null as DataSetStyle<T>?)
    /**
     * Formats the selected point for the marker; null hides the marker.
     */
    val markerText = Var(null as ((DataPoint<out T>) -> String)?)
    val abscissaLabels = Var(emptyList<AxisEntry>())
    val ordinateLabels = Var(emptyList<AxisEntry>())
    val style = Var(null as ChartStyle?)
    /**
     * Null hides the limit line, as does a style without limit.
     */
    val limit = Var(null as AxisEntry?)
    val abscissaRange = Var(0.0..1.0)
    /** Can be inferred from the data with [autoUpdateOrdinateRange]. */
    val ordinateRange = Var(0.0..1.0)
    /**
     * Shown, centred and wrapped to 70% of the data width, only when dataPoints is empty.
     */
    val noDataPlaceholder = Var(Text.EMPTY)

    /**
     * Written by the touch handler, and read by the marker and by the bar tinting.
     */
    val selectedVar = Var(null as DataPoint<T>?)

    /**
     * Picks the point whose abscissa is closest to the touched x, and on ties keeps the first.
     * With points at 0, 0.5 and 1, a touch mapping to 0.3 selects 0.5. An empty list selects null.
     */
    override val realView: KView = vf.image(ChartDrawing()).onTouch { e ->
        val selectedAbscissa = this@DrawnChart.xToAbscissa(e.x, currentWidth)
        selectedVar.remAssign(dataPoints.get().minByOrNull { abs(it.abscissa - selectedAbscissa) })
    }

    /**
     * A 6dp gap between the ordinate labels and the data area. It is declared before
     * xOfVerticalAxis, which reads it.
     */
    @Suppress("OPT_IN_USAGE")
    private val yAxisLabelMargin = 6f * PX.pixelsPerDP

    /**
     * A label column width of 0 means the data area starts at the canvas left. Drawings without an
     * intrinsic width count as 0 here. Labels 30 and 42 px wide with a 12 px margin give 54.
     */
    @Suppress("OPT_IN_USAGE")
    private val xOfVerticalAxis: Float by observe {
        // Widest ordinate label plus margin, or 0 when there are no ordinate labels
        var orignateLabelsWidth = 0f
        ordinateLabels.get().takeIf { it.isNotEmpty() }?.also { yLabels ->
            orignateLabelsWidth = yLabels.maxOf { entry ->
                when (val label = entry.label) {
                    is Either.Left -> label.value.intrinsicWidth
                    is Either.Right -> label.value.intrinsicWidth ?: 0f
                }
            } + yAxisLabelMargin
        }
        orignateLabelsWidth
    }

    /**
     * With abscissaRange 0..10, xOfVerticalAxis 50 and width 450, abscissa 5 maps to 250.
     */
    fun abscissaToX(abscissa: Double, width: Float): Float = dataXRange(width).interpolate(abscissaRange.get().getRatio(abscissa))

    /**
     * Inverse of abscissaToX, so with the same values x 250 gives back 5.
     */
    fun xToAbscissa(x: Float, width: Float): Double = abscissaRange.get().interpolate(dataXRange(width).getRatio(x))

    private fun dataXRange(width: Float): ClosedFloatingPointRange<Float> = xOfVerticalAxis..width

    /**
     * Binds ordinateRange to the data. The lower bound is min, or else the smallest ordinate, or
     * else 0. The upper bound is never below lower, so the range is never reversed. Ordinates 3, 7
     * and 5 give 0..7 with min 0 and 3..7 with min null. The same data with min 10 gives 10..10.
     */
    fun autoUpdateOrdinateRange(min: Double?) {
        ordinateRange.bind {
            val lower = min ?: dataPoints.get().map { it.ordinate }.minOrNull() ?: 0.0
            lower..max(lower, dataPoints.get().map { it.ordinate }.maxOrNull() ?: lower)
        }
    }
}

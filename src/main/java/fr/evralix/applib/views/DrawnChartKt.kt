@file:JvmName("DrawnChartKt")

package fr.evralix.applib.views

import fr.evralix.applib.Screen
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.structures.nullIfEmpty

/**
 * Gap between the y labels and the plot, added to the widest label's width.
 */
internal val yAxisLabelMargin = 3.dp

// Width of the widest y label plus margin, or 0 when there are no y labels
internal fun dataLeft(screen: Screen, model: ChartModel): Float = model.yLabels?.nullIfEmpty()?.let { labels -> (labels.maxOfOrNull { screen.sizeOf(it.second).width } ?: Float.NaN) + yAxisLabelMargin } ?: 0f

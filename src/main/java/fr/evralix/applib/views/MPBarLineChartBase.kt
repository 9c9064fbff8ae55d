/*
 * Adds left and right Y axes and a scale toggle to the chart contract.
 */
package fr.evralix.applib.views

import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleData
import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleDataSet
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPYAxis

/**
 * The bounds chain together: D holds entries of type E, and T holds data sets of type D.
 */
interface MPBarLineChartBase<E : MPEntry, D : MPBarLineScatterCandleBubbleDataSet<E>, T : MPBarLineScatterCandleBubbleData<E, D>> : MPChart<E, D, T> {
	val leftAxis: MPYAxis
	val rightAxis: MPYAxis

	fun setScaleEnabled(value: Boolean)
}

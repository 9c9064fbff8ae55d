/*
 * Binds the generic bar-line chart contract to the bar entry, data set and data types.
 */
package fr.evralix.applib.views

import fr.evralix.applib.views.mpcharts.MPBarData
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarEntry

interface MPBarChart : MPBarLineChartBase<MPBarEntry, MPBarDataSet, MPBarData> {
	/**
	 * Declared var, so implementers need a setter.
	 */
	var isHighlightFullbarEnabled: Boolean
}

/*
 * Narrows the generic chart to pie entries, data sets and data, adding hole and center-text
 * toggles.
 */
package fr.evralix.applib.views

import fr.evralix.applib.views.mpcharts.MPPieData
import fr.evralix.applib.views.mpcharts.MPPieDataSet
import fr.evralix.applib.views.mpcharts.MPPieEntry

interface MPPieChart: MPChart<MPPieEntry, MPPieDataSet, MPPieData> {
    var isDrawHoleEnabled: Boolean
    var isDrawCenterTextEnabled: Boolean
}

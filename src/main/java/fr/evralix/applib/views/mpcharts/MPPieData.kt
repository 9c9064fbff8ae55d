/*
 * Pie chart data: the generic data container narrowed to pie entries and pie data sets.
 */
package fr.evralix.applib.views.mpcharts

interface MPPieData : MPData<MPPieEntry, MPPieDataSet>

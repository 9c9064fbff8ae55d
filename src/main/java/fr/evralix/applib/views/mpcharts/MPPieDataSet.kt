/*
 * A data set of pie entries that adds a setting for the space between slices.
 */
package fr.evralix.applib.views.mpcharts

interface MPPieDataSet : MPBaseDataSet<MPPieEntry> {
    var sliceSpace: Float
}

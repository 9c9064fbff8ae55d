package fr.evralix.applib.views.mpcharts

/**
 * Data container for bar charts.
 */
interface MPBarData : MPBarLineScatterCandleBubbleData<MPBarEntry, MPBarDataSet>

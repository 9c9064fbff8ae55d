package fr.evralix.applib.views.mpcharts

/**
 * Adds no members to MPData; only constrains T to data sets of E.
 */
interface MPBarLineScatterCandleBubbleData<E : MPEntry, T : MPDataSet<E>> : MPData<E, T>

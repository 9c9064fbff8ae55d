package fr.evralix.applib.views.mpcharts

/**
 * Adds no members to MPBaseDataSet; serves only as a named subtype.
 */
interface MPBarLineScatterCandleBubbleDataSet<T : MPEntry> : MPBaseDataSet<T>

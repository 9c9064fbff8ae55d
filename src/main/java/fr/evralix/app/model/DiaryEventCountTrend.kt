/*
 * Wraps observed event counts as a function that builds a Trend from the current list on each
 * call.
 */
package fr.evralix.app.model

import fr.evralix.stdlib.Trend
import fr.evralix.stdlib.obs.Obs

internal class DiaryEventCountTrend(private val eventCounts: Obs<List<Int>>) : () -> Trend {
    override fun invoke(): Trend = Trend.forList(eventCounts())
}

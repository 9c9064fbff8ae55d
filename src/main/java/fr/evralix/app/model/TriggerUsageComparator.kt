/*
 * Sorts triggers by usage count, highest first. A trigger with no count counts as 0, and
 * Trigger.other counts as MIN_VALUE, so it sorts last.
 */
package fr.evralix.app.model

import fr.evralix.model.Trigger

internal class TriggerUsageComparator<T : Any>(private val triggerCounts: Map<Trigger, Int>) : Comparator<Trigger> {
    override fun compare(o1: Trigger, o2: Trigger) = compareValues(if (o2 == Trigger.other) Integer.MIN_VALUE else triggerCounts[o2] ?: 0, if (o1 == Trigger.other) Integer.MIN_VALUE else triggerCounts[o1] ?: 0)
}

/*
 * Counts triggers named by the active session's smoked and resisted events, skipping events
 * without one, then orders all triggers with TriggerUsageComparator over those counts.
 */
package fr.evralix.app.model

import fr.evralix.app.ui.app
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Trigger
import fr.evralix.stdlib.structures.countMap

internal object TriggersInDecreasingUsageOrder : () -> List<Trigger> {
    override fun invoke(): List<Trigger> {
        // Throws if no session is active.
        val model = app.topmostActiveSession!!.model
        val triggerCounts = (model.smokedAll.asSequence() + model.resistedAll.asSequence())
                .map(DiaryEvent::trigger).filterNotNull().countMap()
        return Trigger.values.sortedWith(TriggerUsageComparator<Trigger>(triggerCounts))
    }
}

/*
 * Schema for one activity history node, extending the shared history-node fields with pages and an
 * id.
 */
package fr.evralix.model.firebase

import fr.evralix.model.cp.CPActivity
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.provideDelegate

object ActivityHistoryFS : CPHistoryNodeFS() {
    val pages by FirSchema.dictionary(instantKey, FirSchema.obj<PageHistoryFS>())
    val id by FirSchema.enumList(CPActivity.Id.entries)

    /**
     * Extends the step's path with the activities segment, then appends the activity's start
     * instant as the key.
     */
    fun pathFor(
        userId: String,
        programStart: Instant,
        phaseStart: Instant,
        stepStart: Instant,
        activityStart: Instant
    ) = StepsHistoryFS.pathFor(userId, programStart, phaseStart, stepStart) / StepsHistoryFS.activities / activityStart
}

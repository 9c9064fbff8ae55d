/*
 * Schema for a step node inside a phase's history. It adds timestamped activities, a list of step
 * ids and a next-variant string to CPHistoryNodeFS, and offers a helper that builds a step's typed
 * path.
 */
package fr.evralix.model.firebase

import fr.evralix.model.cp.CPStep
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object StepsHistoryFS: CPHistoryNodeFS() {
    val activities: FirProp<StepsHistoryFS, FirMap<Instant, FirObj<ActivityHistoryFS>>> by dictionary(instantKey, obj())
    /**
     * Stored as a list of CPStep.Id values, with the allowed values taken from the enum's entries.
     */
    val id by enumList(CPStep.Id.entries)
    val nextStepVariant by string
    /**
     * Resolves the phase path from the user and the program and phase start instants, then goes
     * into that phase's steps map under the key stepStart.
     */
    fun pathFor(userId: String, programStart: Instant, phaseStart: Instant, stepStart: Instant): FirPath<FirObj<RootFS>, FirObj<StepsHistoryFS>> =
        PhaseHistoryFS.pathFor(userId, programStart, phaseStart) / PhaseHistoryFS.steps / stepStart
}

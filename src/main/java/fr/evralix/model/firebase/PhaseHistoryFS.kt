/*
 * Describes one phase in a user's program history, with its steps keyed by start instant and an id
 * from CPPhase.Id. pathFor places a phase under its program's phases dictionary.
 */
package fr.evralix.model.firebase

import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object PhaseHistoryFS: CPHistoryNodeFS() {
    /**
     * Keys are instants through instantKey, so each step is found by its start time.
     */
    val steps: FirProp<PhaseHistoryFS, FirMap<Instant, FirObj<StepsHistoryFS>>> by dictionary(instantKey,obj<StepsHistoryFS>())
    val id: FirProp<PhaseHistoryFS, CPPhase.Id> by enumList(CPPhase.Id.entries)

    /**
     * For example, phaseStart becomes the key under the program path built from userId and
     * programStart.
     */
    fun pathFor(userId: String, programStart: Instant, phaseStart: Instant): FirPath<FirObj<RootFS>, FirObj<PhaseHistoryFS>> =
        ProgramHistoryFS.pathFor(userId,programStart)/ProgramHistoryFS.phases/phaseStart
}

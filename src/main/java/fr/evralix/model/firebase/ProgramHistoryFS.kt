/*
 * Describes the top level of a program's history for one user. It holds the phases and sessions,
 * both keyed by instant, and an id from Program.Id. The paths built in the phase and page schemas
 * start from pathFor here.
 */
package fr.evralix.model.firebase

import fr.evralix.model.cp.Program
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object ProgramHistoryFS: CPHistoryNodeFS() {
    /**
     * A session entry holds only one string property, v.
     */
    object SessionFS: FirSchema {
        val v: FirProp<SessionFS, String> by string
    }

    val phases: FirProp<ProgramHistoryFS, FirMap<Instant, FirObj<PhaseHistoryFS>>> by dictionary(instantKey,obj<PhaseHistoryFS>())
    /**
     * Sessions sit next to phases and use the same instant keys, but they are stored in a separate
     * dictionary.
     */
    val sessions: FirProp<ProgramHistoryFS, FirMap<Instant, FirObj<SessionFS>>> by dictionary(instantKey,obj<SessionFS>())
    val id: FirProp<ProgramHistoryFS, Program.Id> by enumList(Program.Id.entries)

    /**
     * The path starts at RootFS.programs, then goes to the user id, then to the program's start
     * instant.
     */
    fun pathFor(userId: String, programStart: Instant): FirPath<FirObj<RootFS>, FirObj<ProgramHistoryFS>> =
        RootFS.programs/userId/programStart
}

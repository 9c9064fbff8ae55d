/*
 * Wraps a raw map as a program node whose platform, sessions and phases are decoded lazily on
 * first read, with date keys turned into Instant values.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.Program
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.OS

class FirPProgram(underlying: Map<String, Any?>, ) : FIRPIdNode<Program.Id>(underlying, Program.Id.values) {
    val platform: OS? by lazy { map.getEnum("os", OS.values()) }
    /**
     * Each session value must be a map holding a string under v.
     */
    val sessions: Map<Instant, String> by lazy { map.getMap("sessions").mapNotNullSafe { d, s-> Instant(parseEpochOrDate(d)) to s.asFirMap!!.getString("v")!! } }
    internal val phases: Map<Instant, FirPPhase> by lazy { map.getMap("phases").mapNotNullSafe { d, phase -> Instant(parseEpochOrDate(d)) to FirPPhase(phase.asFirMap!!) }.toMap() }
}

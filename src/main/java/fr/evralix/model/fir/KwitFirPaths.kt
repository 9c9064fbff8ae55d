/*
 * Builds storage paths as FirPath2 values: a root string plus one segment through the private div
 * below, then more segments appended. Instant arguments become epoch-millisecond segments, and
 * each program function extends the one above it.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.fir.FirPath2

@Suppress("unused") object KwitFirPaths: KwitFirMapAccessors, KwitFirPathsShortcuts {
	@JvmField val tabadoInfos = "tabado".div("infos")
	fun user(id: String) = "users".div(id)
	fun diary(id: String) = "diary".div(id)
	/**
	 * For id "u1" and an instant at epoch 1000 ms, this gives sessions/u1/1000.
	 */
	fun session(id: String, date: Instant) = "sessions".div(id).div(date)
	/**
	 * Both explore functions below build on this root, so changing the v1 segment moves their
	 * paths too.
	 */
	fun exploreRoot(lang: LanguageCode) = "exploreContent".div("v1").div(lang.string)
	fun exploreCommon(lang: LanguageCode) = exploreRoot(lang).div("common")
	fun exploreDetail(lang: LanguageCode, id: String) = exploreRoot(lang).div("details").div(id)
	
	fun programsProgramPath(userId: String, programStart: Instant) = "programs".div(userId).div(programStart)
	fun programsPhasePath(userId: String, programStart: Instant, phaseStart: Instant) = programsProgramPath(userId, programStart).div("phases").div(phaseStart)
	fun programsStepPath(userId: String, programStart: Instant, phaseStart: Instant, stepStart: Instant) = programsPhasePath(userId, programStart, phaseStart).div("steps").div(stepStart)
	fun programsActivityFor(userId: String, programStart: Instant, phaseStart: Instant, stepStart: Instant, activityStart: Instant) = programsStepPath(userId, programStart, phaseStart, stepStart).div("activities").div(activityStart)
	/**
	 * Yields
	 * programs/userId/programStart/phases/phaseStart/steps/stepStart/activities/activityStart/pages/pageDate.
	 */
	fun programsPageFor(userId: String, programStart: Instant, phaseStart: Instant, stepStart: Instant, activityStart: Instant, pageDate: Instant) = programsActivityFor(userId, programStart, phaseStart, stepStart, activityStart).div("pages").div(pageDate)

	/** Builds a two-segment path from this root segment and [suffix]. */
	private infix fun String.div(suffix: String) = FirPath2(this, suffix)
}

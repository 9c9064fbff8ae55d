/*
 * Maps typed program ids to storage paths under programs, each overload taking its parent id's
 * path and appending a collection name and an id segment.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.Program
import fr.evralix.stdlib.fir.FirPath2

interface KwitFirPathsShortcuts {
	fun getUserPath(id: CPActivity.FullId): FirPath2 = getUserPath(id.stepId).div("activities").div(id.activityId)
	/**
	 * Each branch's smart cast picks the matching typed overload, so the call does not recurse
	 * into this one.
	 */
	fun getUserPath(id: CPFullId): FirPath2 = when (id) {
		is Program.Id -> getUserPath(id)
		is CPPhase.Id -> getUserPath(id)
		is CPStep.Id -> getUserPath(id)
		is CPActivity.FullId -> getUserPath(id)
	}
	/**
	 * Page paths end with an extra v segment after the page id.
	 */
	fun getUserPath(id: CPPage.FullId): FirPath2 = getUserPath(id.activityFullId).div("pages").div(id.pageId).div("v")
	fun getUserPath(id: CPPhase.FullId): FirPath2 = getUserPath(id.programId).div("phases").div(id.id)
	/**
	 * A phase id given without a program is placed under Program.Id.default.
	 */
	fun getUserPath(id: CPPhase.Id): FirPath2 = getUserPath(CPPhase.FullId(Program.Id.default, id))
	fun getUserPath(id: CPStep.Id): FirPath2 = getUserPath(id.phaseId).div("steps").div(id)
	fun getUserPath(id: Program.Id): FirPath2 = FirPath2("programs").div(id)
}

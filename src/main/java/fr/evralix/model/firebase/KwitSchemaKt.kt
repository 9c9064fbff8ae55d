/*
 * Extension properties build typed paths from the user root down the program tree: program, phase,
 * step, activity, then page. Each level reuses its parent's path and appends the child collection
 * and the id, so changing one level moves every level below it. CPFullId.path selects the matching
 * path by subtype, and an extra `/` operator reaches an onboarding timestamp.
 */
@file:JvmName("KwitSchemaKt")

package fr.evralix.model.firebase

import fr.evralix.model.OnboardingType
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.Program
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.div

val Program.Id.path: FirPath<FirObj<UserFS>, FirObj<UserFS.ProgramFS>> get() = UserFS.programs / this
/**
 * Phases always resolve under Program.Id.default, whatever program they belong to.
 */
val CPPhase.Id.path: FirPath<FirObj<UserFS>, FirObj<UserFS.PhaseFS>> get() = UserFS.programs / Program.Id.default / UserFS.ProgramFS.phases / this
/**
 * Steps always resolve under the preparation phase path, whatever phase they belong to.
 */
val CPStep.Id.path: FirPath<FirObj<UserFS>, FirObj<UserFS.StepFS>> get() = UserFS.ProgramFS.preparationPhasePath / UserFS.PhaseFS.steps / this
val CPActivity.FullId.path: FirPath<FirObj<UserFS>, FirObj<UserFS.ActivityFS>> get() = stepId.path / UserFS.StepFS.activities / activityId
/**
 * The path ends with the page model's v, so its value type is T.
 */
val <T> CPPage.Model<T>.path: FirPath<FirObj<UserFS>, T> get() = id.activityFullId.path / UserFS.ActivityFS.pages / id.pageId / v
/**
 * Inside each branch, the smart cast makes `path` resolve to that subtype's extension rather than
 * recursing into this one. Any other subtype throws IllegalStateException.
 */
val CPFullId.path
    get(): FirPath<FirObj<UserFS>, out FirObj<UserFS.CPNodeFS>> = when (this) {
        is Program.Id -> path
        is CPPhase.Id -> path
        is CPStep.Id -> path
        is CPActivity.FullId -> path
        else -> error("impossible")
    }

/**
 * For example, onboardingPath / type reaches the Instant property stored under that type in
 * onboardings.
 */
operator fun <T> FirPath<in T, FirObj<UserFS.UiFS.OnboardingFS>>.div(type: OnboardingType): FirPath<T, Instant> = (this / UserFS.UiFS.OnboardingFS.onboardings[type])

/*
 * Models one program phase as a node that holds dated onboarding marks, its steps and optional
 * quit reasons. The get operators chain lookups downward from phase to step, activity and page,
 * and return null as soon as any key is missing.
 */
package fr.evralix.model.cp

import fr.evralix.model.CPOnboardingType
import fr.evralix.stdlib.Instant

data class CPPhase(
    override val id: Id,
    override val startDate: Instant,
    override val endDate: Instant?,
    val ob: Map<CPOnboardingType, Instant>,
    val steps: Map<CPStep.Id, CPStep>,
    val reasonToSetQuitDate: SkipCPReason? = null,
    val reasonOtherToSetQuitDate: String? = null,
) : CPNode<CPPhase.Id> {

    operator fun get(step: CPStep.Id) = steps[step]

    operator fun get(id: CPActivity.FullId) = get(id.stepId, id.activityId)
    operator fun get(step: CPStep.Id, activity: CPActivity.Id) = get(step)?.get(activity)

    operator fun get(step: CPStep.Id, activity: CPActivity.Id, page: CPPage.Id) = get(step)?.get(activity, page)
    operator fun get(id: CPPage.FullId) = this[id.activityFullId]?.get(id.pageId)

    /**
     * Looks up the page at the model's id and casts it to T with no runtime check.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(model: CPPage.Model<T>) = this[model.id] as T

    data class FullId(val programId: Program.Id, val id: Id)

    enum class Id : CPFullId {
        preparation, action, maintenance;

        override val shortId get() = name
        val programId get() = Program.Id.default

        companion object {
            @JvmField
            val values = values()
        }
    }
}

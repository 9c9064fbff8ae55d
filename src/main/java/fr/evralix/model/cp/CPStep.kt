/*
 * Models one step of a phase as a dated node holding its activities, with a two-level lookup from
 * activity to page. Its Id enum also carries per-step data: a premium flag, a fixed phase and
 * program, the activity ids filtered from all activity full ids, and an XP reward derived from the
 * step's position.
 */
package fr.evralix.model.cp

import fr.evralix.stdlib.Instant

data class CPStep(
    override val id: Id,
    override val startDate: Instant,
    override val endDate: Instant?,
    val activities: Map<CPActivity.Id, CPActivity>,
) : CPNode<CPStep.Id> {

    operator fun get(activity: CPActivity.Id) = activities[activity]
    operator fun get(activity: CPActivity.Id, page: CPPage.Id) = get(activity)?.get(page)

    enum class Id(val premiumOnly: Boolean) : CPFullId {
        s0(false), s1(false), s2(false), s3(true), s4(true), s5(true), s6(true), s7(true), s8(false);

        override val shortId get() = name
        operator fun div(activityId: CPActivity.Id) = CPActivity.FullId(this, activityId)

        companion object {
            @JvmField
            val values = values()

            // Indexes by ordinal, so an out-of-range value throws.
            operator fun get(index: Int) = entries[index]
        }

        val programId get() = Program.Id.default
        val phaseId get() = CPPhase.Id.preparation

        val activityFullIds by lazy {
            CPActivity.FullId.values.filter { it.stepId == this }
        }

        val activityIds by lazy {
            activityFullIds.map { it.activityId }
        }

        val activityCount get() = activityFullIds.size
        val index get() = entries.indexOf(this)
        // Grows by 5 per step, so s0 gives 50 and s8 gives 90.
        val xp get() = 50 + index * 5
    }
}

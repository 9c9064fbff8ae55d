package fr.evralix.model.cp

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.getHours
import fr.evralix.stdlib.getMinutes

data class CPActivity(override val id: FullId, override val startDate: Instant, override val endDate: Instant?, @JvmField val pages: Map<CPPage.Id, CPPage>): CPNode<CPActivity.FullId> {

    /**
     * Null both when the page is absent and when its stored value is null.
     */
    fun get(page: CPPage.Id): Any? = pages[page]?.value

    /** Step and activity ids are parsed from the constant name, e.g. s1a2 -> s1 / a2 */
    enum class FullId(@JvmField val duration: Duration): CPFullId {

        //Step 0 Activities
        s0r1(getMinutes(2)),
        s0a1(getMinutes(1)),
        s0a2(getMinutes(2)),
        s0a3(getMinutes(1)),
        s0a4(getMinutes(5)),
        s0evaluation(evaluationDuration),

        //Step 1 Activities
        s1r1(getMinutes(3)),
        s1a0(getMinutes(1)),
        s1r2(getMinutes(2)),
        s1a1(getHours(6)), //add events to diary (multiple times per day)
        s1a2(getMinutes(3)),
        s1evaluation(evaluationDuration),

        //Step 2 Activities
        s2r1(getMinutes(2)),
        s2a1(getMinutes(5)),
        s2r2(getMinutes(3)),
        s2r3(getMinutes(3)),
        s2r4(getMinutes(3)),
        s2a2(getMinutes(2)),
        s2evaluation(evaluationDuration),

        s3r1(getMinutes(5)),
        s3a1(getMinutes(2)),
        s3r2(getMinutes(3)),
        s3a2(getMinutes(5)),
        s3a3(getMinutes(3)),
        s3evaluation(evaluationDuration),

        s4r1(getMinutes(3)),
        s4a1(getMinutes(2)),
        s4a2(getMinutes(1)),
        s4a3(getMinutes(2)),
        s4a4(getHours(6)), //add events to diary (multiple times per day)
        s4a5(getHours(6)), //add events to diary (multiple times per day)
        s4a6(getHours(6)), //add events to diary (multiple times per day)
        s4a7(getMinutes(1)),
        s4r2(getMinutes(5)),
        s4evaluation(evaluationDuration),

        s5a1(getMinutes(3)),
        s5r1(getMinutes(4)),
        s5r2(getMinutes(2)),
        s5a2(getMinutes(5)),
        s5evaluation(evaluationDuration),

        s6r1(getMinutes(4)),
        s6r2(getMinutes(2)),
        s6r3(getMinutes(4)),
        s6a1(getMinutes(3)),
        s6evaluation(evaluationDuration),

        s7r1(getMinutes(1)),
        s7r2(getMinutes(1)),
        s7a1(getMinutes(10)),
        s7a2(getMinutes(5)),
        s7evaluation(evaluationDuration),

        s8r1(getMinutes(2)),
        s8a1(getMinutes(5)),
        s8a2(getMinutes(10)),
        s8a3(getMinutes(1)),
        s8r2(getMinutes(1)),
        s8evaluation(evaluationDuration);

        /**
         * The step id is the first two characters, so step numbers must stay single-digit; e.g.
         * s4evaluation gives s4 and evaluation. A name that doesn't parse fails enum
         * initialization.
         */
        @JvmField val stepId: CPStep.Id = CPStep.Id.valueOf(name.substring(0, 2))
        @JvmField val activityId: Id = Id.valueOf(name.substring(2))

        companion object {
            @JvmField val values = values()

            // Throws for combinations not declared above, e.g. s0 with r2; use getOrNull to probe
            // instead.
            operator fun invoke(stepId: CPStep.Id, activityId: Id) = getOrNull(stepId, activityId)
                ?: throw IllegalArgumentException("Unexpected step/activity combination $stepId/$activityId")

            // Linear scan over all constants; returns null for an undeclared pair.
            fun getOrNull(stepId: CPStep.Id, activityId: Id) = values.find { it.stepId == stepId && it.activityId == activityId }
        }

        /**
         * Drops the step prefix, so s1a2 and s2a2 both have shortId a2.
         */
        override val shortId get() = activityId.name

        val programId get() = Program.Id.default
        val phaseId get() = CPPhase.Id.preparation

        val isPreparednessActivity get() = this == s0a2 || this == s8a1
        operator fun div(pageId: CPPage.Id) = CPPage.FullId(this, pageId)
        operator fun div(pageIndex: Int) = div(CPPage.Id[pageIndex])

        val pageModels get() = CPPage.Model.pagesFor(this)
        val pageCount get() = pageModels.size
    }

    enum class Id {
        a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, // Do
        r1, r2, r3, r4,               // Read
        evaluation;

        /**
         * Only r-prefixed ids are readings; aN ids and evaluation are not.
         */
        @JvmField val isReading = name[0] == 'r'

        companion object {
            @JvmField val values = values()
        }
    }

    companion object {
        /**
         * These are exactly the six-hour activities above; keep the two in sync when adding diary
         * activities.
         */
        @JvmField val diaryEventActivities = listOf(FullId.s1a1, FullId.s4a4, FullId.s4a5, FullId.s4a6)
    }
}

private val evaluationDuration = getMinutes(1)

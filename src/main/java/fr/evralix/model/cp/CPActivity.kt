/*
 * Describes one activity of a step: its start and optional end instants plus the pages filled in
 * during it, keyed by page id. FullId lists every allowed step/activity pair with an expected
 * duration and derives its step and activity ids by splitting its own constant name, so each
 * constant must be a two-character step id followed by an Id name. FullId also builds page full
 * ids through the / operator and fetches its page models from CPPage.Model.
 */
package fr.evralix.model.cp

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes

data class CPActivity(override val id: FullId, override val startDate: Instant, override val endDate: Instant?, @JvmField val pages: Map<CPPage.Id, CPPage<*>>): CPNode<CPActivity.FullId> {

    /**
     * Yields the stored page's value, or null when this activity has no page under that id.
     */
    fun get(page: CPPage.Id): Any? = pages[page]?.value

    /** Step and activity ids are parsed from the constant name, e.g. s1a2 -> s1 / a2 */
    enum class FullId(@JvmField val duration: Duration): CPFullId {

        //Step 0 Activities
        s0r1(2.minutes),
        s0a1(1.minutes),
        s0a2(2.minutes),
        s0a3(1.minutes),
        s0a4(5.minutes),
        s0evaluation(evaluationDuration),

        //Step 1 Activities
        s1r1(3.minutes),
        s1a0(1.minutes),
        s1r2(2.minutes),
        s1a1(6.hours), //add events to diary (multiple times per day)
        s1a2(3.minutes),
        s1evaluation(evaluationDuration),

        //Step 2 Activities
        s2r1(2.minutes),
        s2a1(5.minutes),
        s2r2(3.minutes),
        s2r3(3.minutes),
        s2r4(3.minutes),
        s2a2(2.minutes),
        s2evaluation(evaluationDuration),

        s3r1(5.minutes),
        s3a1(2.minutes),
        s3r2(3.minutes),
        s3a2(5.minutes),
        s3a3(3.minutes),
        s3evaluation(evaluationDuration),

        s4r1(3.minutes),
        s4a1(2.minutes),
        s4a2(1.minutes),
        s4a3(2.minutes),
        s4a4(6.hours), //add events to diary (multiple times per day)
        s4a5(6.hours), //add events to diary (multiple times per day)
        s4a6(6.hours), //add events to diary (multiple times per day)
        s4a7(1.minutes),
        s4r2(5.minutes),
        s4evaluation(evaluationDuration),

        s5a1(3.minutes),
        s5r1(4.minutes),
        s5r2(2.minutes),
        s5a2(5.minutes),
        s5evaluation(evaluationDuration),

        s6r1(4.minutes),
        s6r2(2.minutes),
        s6r3(4.minutes),
        s6a1(3.minutes),
        s6evaluation(evaluationDuration),

        s7r1(1.minutes),
        s7r2(1.minutes),
        s7a1(10.minutes),
        s7a2(5.minutes),
        s7evaluation(evaluationDuration),

        s8r1(2.minutes),
        s8a1(5.minutes),
        s8a2(10.minutes),
        s8a3(1.minutes),
        s8r2(1.minutes),
        s8evaluation(evaluationDuration);

        /**
         * Splitting the name, e.g. s4a7 gives "s4" and "a7"; valueOf throws if either part has no
         * matching constant, which breaks loading the whole enum.
         */
        @JvmField val stepId: CPStep.Id = CPStep.Id.valueOf(name.substring(0, 2))
        @JvmField val activityId: Id = Id.valueOf(name.substring(2))

        companion object {
            @JvmField val values = values()

            // Throws IllegalArgumentException when no constant pairs that step with that activity,
            // e.g. s0 with r2.
            operator fun invoke(stepId: CPStep.Id, activityId: Id) = getOrNull(stepId, activityId)
                ?: throw IllegalArgumentException("Unexpected step/activity combination $stepId/$activityId")

            // Scans all constants in order and returns the first match, or null.
            fun getOrNull(stepId: CPStep.Id, activityId: Id) = values.find { it.stepId == stepId && it.activityId == activityId }
        }

        override val shortId get() = activityId.name

        val programId get() = Program.Id.default
        val phaseId get() = CPPhase.Id.preparation

        /**
         * Only these two constants count as preparedness activities.
         */
        val isPreparednessActivity get() = this == s0a2 || this == s8a1
        operator fun div(pageId: CPPage.Id) = CPPage.FullId(this, pageId)
        operator fun div(pageIndex: Int) = div(CPPage.Id[pageIndex])

        /**
         * Recomputed on each access, so pageCount asks CPPage.Model again every time.
         */
        val pageModels get() = CPPage.Model.pagesFor(this)
        val pageCount get() = pageModels.size
    }

    enum class Id {
        a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, // Do
        r1, r2, r3, r4,               // Read
        evaluation;

        /**
         * True for r1 to r4 only; a-ids and evaluation start with other letters.
         */
        @JvmField val isReading = name[0] == 'r'

        companion object {
            @JvmField val values = values()
        }
    }

    companion object {
        /**
         * These are the four constants given six-hour durations.
         */
        @JvmField val diaryEventActivities = listOf(FullId.s1a1, FullId.s4a4, FullId.s4a5, FullId.s4a6)
    }
}

/**
 * Every sNevaluation constant shares this one-minute duration.
 */
private val evaluationDuration = 1.minutes

/*
 * Ties each reason to three CPPage ids, scores a reason by summing its pages' values, and finds a
 * reason back from a page id.
 */
package fr.evralix.model.cp

import fr.evralix.model.cp.CPPage.Id

enum class ConsumptionReason(@JvmField vararg val s2a1Pages: Id) {
    seekStimulation(Id.p1, Id.p7, Id.p13),
    pleasureOfGesture(Id.p2, Id.p8, Id.p14),
    seekRelaxing(Id.p3, Id.p9, Id.p15),
    seekAppeasement(Id.p4, Id.p10, Id.p16),
    absoluteNeed(Id.p5, Id.p11, Id.p17),
    automatic(Id.p6, Id.p12, Id.p18),
    ;
    /**
     * One-based position, so seekStimulation is 1 and automatic is 6.
     */
    val index: Int get() = ordinal+1

    fun userScore(getPageValue: (Id)->ApprovalDegree): Int =
        s2a1Pages.sumOf { getPageValue(it).oneBasedScore }

    companion object {
        @JvmField val values = values()
        /**
         * Returns the reason whose pages include the given id, or null if no reason lists it.
         */
        operator fun get(page: Id): ConsumptionReason? =
            values.find { it.s2a1Pages.contains(page) }

        const val MIN_VALUE_FOR_AFFECTED = 10
    }
}

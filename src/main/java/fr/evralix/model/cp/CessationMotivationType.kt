/*
 * Sorts cessation motivation into six types, each tied to three pages and placed on one of two
 * sides by isInfra. getProfile sums the answer degrees for each type, totals each side, and
 * returns the top type of the heavier side.
 */
package fr.evralix.model.cp

import fr.evralix.model.cp.CPPage.Id.*
import fr.evralix.stdlib.structures.FullEnumMap

enum class CessationMotivationType(val isInfra: Boolean, vararg val s0a4Pages: CPPage.Id) {
    amotivation(true, p1, p7, p13),
    `external`(true, p2, p8, p14),
    introjected(true, p3, p9, p15),
    identified(false, p4, p10, p16),
    integrated(false, p5, p11, p17),
    intrinsic(false, p6, p12, p18);

    companion object {
        @JvmField
        val values = values()

        /**
         * Returns the first type whose pages include this page, or null if none does.
         */
        operator fun get(page: CPPage.Id) = values.firstOrNull { page in it.s0a4Pages }

        fun getProfile(getPageValue: (CPPage.Id) -> ApprovalDegree): CessationMotivationType? {
            val types = values()
            val scores = FullEnumMap(types, Array(types.size) { i -> types[i].s0a4Pages.sumOf { getPageValue(it).index } })
            var scoreToFavourInfra = 0
            var scoreToFavourExtra = 0
            for (type in values) {
                val score = scores.getValue(type)
                if (type.isInfra) scoreToFavourInfra += score else scoreToFavourExtra += score
            }
            // highest-scoring type on the favoured side; on a tie the later type wins
            val ranked = scores.entries.toList().reversed()
            return when {
                // Types on the other side score -1, so only types on the heavier side compete, and
                // equal side totals give null.
                scoreToFavourInfra > scoreToFavourExtra -> ranked.maxBy { if (it.key.isInfra) it.value else -1 }.key
                scoreToFavourInfra < scoreToFavourExtra -> ranked.maxBy { if (it.key.isInfra) -1 else it.value }.key
                else -> null
            }
        }
    }

    /**
     * One-based, so amotivation is 1 and intrinsic is 6.
     */
    val index get() = entries.indexOf(this) + 1
}

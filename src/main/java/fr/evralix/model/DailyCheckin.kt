/*
 * Holds one day's check-in and turns it into a string-keyed map for storage, with enums written by
 * name; the date is not put in the map.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.structures.mapOfNonNull

data class DailyCheckin(
    val date: Instant,
    val confidence: Confidence?,
    val category: EmotionCategory,
    val emotions: List<Emotion>?,
    val note: String?
) {
    companion object {
        /**
         * Built once when the companion object loads, so its date is that moment and not the time
         * of use.
         */
        @JvmField
        val placeholder = DailyCheckin(Instant.now(), null, EmotionCategory.anger, listOf(), null)
    }

    fun toMap(): Map<String, Any> {
        // An empty emotion list is stored as absent
        val feelings = emotions?.map { it.name }?.ifEmpty { null }
        val result = mapOfNonNull(
            "confidence" to confidence?.name,
            "feelingsCategory" to category.name,
            "feelings" to feelings,
            "note" to note,
        )
        return result
    }
}

/*
 * Converts an EmotionCategory to its enum name and back, so stored category names round-trip.
 */
package fr.evralix.model.firebase

import fr.evralix.model.EmotionCategory
import fr.evralix.stdlib.Converter

object EmotionCategoryConverter : Converter<EmotionCategory, String> {
    override fun invoke(p1: EmotionCategory) = p1.name
    /**
     * The name match is exact and case-sensitive, and unmatched text yields null.
     */
    override fun invokeReverse(u: String) = when(u) {
        "indifferent" -> EmotionCategory.indifference // "indifferent" is read as "indifference"
        else -> EmotionCategory.entries.firstOrNull { it.name == u }
    }
}

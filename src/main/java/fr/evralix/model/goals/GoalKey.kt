/*
 * Identifies a goal by category, type and id, written as category_type_id and parsed back by
 * StringConverter. The category and type names contain no underscore, so the first two separators
 * split the fields and the id keeps any later ones.
 */
package fr.evralix.model.goals

import fr.evralix.stdlib.Converter

data class GoalKey(@JvmField val type: GoalType, @JvmField val category: GoalCategory, @JvmField val id: String) {
	val string by lazy { "${category}_${type}_$id" }
	override fun toString() = string

	object StringConverter : Converter<GoalKey, String> {
		override fun invoke(p1: GoalKey) = p1.string
		// Parses "<category>_<type>_<id>", returning null when malformed
		override fun invokeReverse(u: String): GoalKey? { return try {
			val firstSep = u.indexOf('_'); if (firstSep < 0) return null
			val typeStart = firstSep + 1
			// When there is no second separator indexOf gives -1, which is below firstSep.
			val secondSep = u.indexOf('_', typeStart); if (secondSep < firstSep) return null
			val category = GoalCategory.values.firstOrNull { it.name == u.substring(0, firstSep) } ?: return null
			val type = GoalType.values.firstOrNull { it.name == u.substring(typeStart, secondSep) } ?: return null
			// For example, "health_time_01_b" gives category health, type time and id "01_b".
			val id = u.substring(secondSep + 1)
			GoalKey(type, category, id)
		} catch (e: Throwable) {
			null
		} }
	}
}

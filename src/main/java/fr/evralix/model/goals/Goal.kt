/*
 * Holds a key, XP and requirement, and takes category, type, id and text from the key.
 */
package fr.evralix.model.goals

class Goal<out T: GoalRequirement>(@JvmField val key: GoalKey, @JvmField val xp: Int, @JvmField val req: T) {
	val category get() = key.category
	val type get() = key.type
	val id get() = key.id
	override fun toString() = key.toString()
}

package fr.evralix.model.goals

open class GoalGroup<out R: GoalRequirement>(@JvmField val type: GoalType, @JvmField val category: GoalCategory) {
	/**
	 * Exposed as read-only, but addGoal casts it back to mutable, so it must stay the list created
	 * here.
	 */
	@JvmField val goals: List<Goal<R>> = mutableListOf()
	/**
	 * Keys take this group's type and category, and duplicate ids are not rejected.
	 */
	internal fun addGoal(id: String, xp: Int, req: @UnsafeVariance R) = apply {
		@Suppress("UNCHECKED_CAST") // ugly trick ensuring that we're not leaking the variant type in the pub accessor
		(goals as MutableList<Goal<R>>).add(Goal(GoalKey(type, category, id), xp, req))
	}
}

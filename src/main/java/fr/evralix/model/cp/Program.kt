/*
 * Models a program's dates and phases and resolves any node beneath it from a typed id. Lookups
 * cascade: activity through step, step through the preparation phase, page through activity.
 */
package fr.evralix.model.cp

import fr.evralix.stdlib.Instant

data class Program(
	override val id: Id,
	override val startDate: Instant,
	override val endDate: Instant?,
	val phases: Map<CPPhase.Id, CPPhase>,
): CPNode<Program.Id> {

	/**
	 * Returns null when either the step or the activity within it is missing.
	 */
	fun get(activityId: CPActivity.FullId): CPActivity? = this[activityId.stepId]?.get(activityId.activityId)

	/**
	 * Dispatches on the id's concrete type; the program's own Id returns the program itself.
	 */
	operator fun get(id: CPFullId): CPNode<*>? =
		when (id) {
			is Id -> this
			is CPPhase.Id -> get(id)
			is CPStep.Id -> get(id)
			is CPActivity.FullId -> get(id)
			else -> throw IllegalStateException("impossible")
		}

	operator fun get(phase: CPPhase.Id): CPPhase? = phases[phase]

	/**
	 * Steps are searched only in the preparation phase, so any step yields null without one.
	 */
	operator fun get(stepId: CPStep.Id): CPStep? = get(CPPhase.Id.preparation)?.get(stepId)

	@Suppress("UNCHECKED_CAST")
	operator fun <T> get(model: CPPage.Model<T>): T? = get(model.id.activityFullId)?.get(model.id.pageId) as T?

	enum class Id: CPFullId {
		default,
		;

		companion object {
			@JvmField val values = values()
		}
		// The short id is the constant name, e.g. "default".
		override val shortId: String get() = name
	}
}

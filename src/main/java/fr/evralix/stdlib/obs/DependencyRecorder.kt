package fr.evralix.stdlib.obs

/** Allows monitoring whether any of a set of [Var]s have changed., and which as one specific group.
 * Can also be used to group dependencies, and receive callbacks when any have been modified. */
@NotObservable class DependencyRecorder {
	private val dependencies = Var<Set<Var<*>>>(setOf())
	private val dependenciesAndUpToDateValues = observe {
		dependencies.get().associateWithTo(mutableMapOf(), Var<*>::get)
	}

	fun onChange(callbacks: Callbacks, cb: () -> Unit) = apply {
		// The first evaluation has no old value, so cb fires only on later changes.
		dependenciesAndUpToDateValues.onChangeWithOld(callbacks) { old, _ ->
			if (old != null) cb()
		}
	}

	fun record(f: () -> Unit) {
		val newDependencies = observe(f)
		// Evaluating f records which Vars it reads as dependencies.
		newDependencies.get()
		dependencies %= newDependencies.dependencies.mapTo(mutableSetOf()) { it.obs }
	}
}

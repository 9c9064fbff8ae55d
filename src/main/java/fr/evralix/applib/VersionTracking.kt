/*
 * Stores a launch flag in the KVStore on construction, and checks whether it was already set.
 */
package fr.evralix.applib

import fr.evralix.stdlib.extensions.varProp
import fr.evralix.stdlib.structures.KVStore

class VersionTracking(store: KVStore) {
	private var firstLaunchEver: Boolean? by varProp(store::boolean)
	@JvmField
	val isFirstLaunchEver: Boolean

	init {
		val previous = firstLaunchEver
		val current = true
		// True when the stored flag was null or false.
		isFirstLaunchEver = previous != current
		firstLaunchEver = current
	}
}

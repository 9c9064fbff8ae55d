/*
 * Holds a Firebase object whose fields are read and written through FirPath values. Each step of a
 * path names a key in a nested dictionary, and the path's converter handles the final value.
 * Writes create missing intermediate dictionaries. Reads return null as soon as a step is missing
 * or can't be read as a dictionary.
 */
package fr.evralix.stdlib.firebase

/// An object in Firebase, i.e. a map from String to "Any".
class FirObj<out S : FirSchema> @PublishedApi internal constructor(val underlying: RdMap<String, Any>) {
	constructor() : this(FirValueConversions.newEmptyFirDict())

	operator fun <V> set(path: FirPath<FirObj<S>, V & Any>, value: V?) {
		val firValue = value?.let { path.converter(it) }
		var map = underlying
		path.steps.dropLast(1).forEach { step ->
			val nextMap = FirValueConversions.getDict(map, step)?.let { FirDictConverter.invokeReverse(it) }
			// When a step is missing, or FirDictConverter can't read it as a map, a new empty
			// dictionary replaces it so the write can go on.
			if (nextMap == null) FirValueConversions.newEmptyFirDict().also { newDict ->
				FirValueConversions.setDict(map, step, FirDictConverter(newDict))
				map = newDict
			}
			else map = nextMap
		}
		// steps must not be empty, because last() throws on an empty array. A null removes the key, as in FirMap.set.
		if (firValue == null) FirValueConversions.removeFromDict(map, path.steps.last()) else FirValueConversions.setDict(map, path.steps.last(), firValue)
	}

	fun <V: Any> setIfAbsent(path: FirPath<FirObj<S>, V>, value: V) {
		// get also returns null when the stored value can't be converted, so such a value is
		// overwritten here.
		if (get(path) == null) set(path, value)
	}

	operator fun <V> get(path: FirPath<FirObj<S>, V & Any>): V? {
		var current: Any = underlying
		path.steps.indices.forEach { stepIdx ->
			val step = path.steps[stepIdx]
			current = FirValueConversions.getDict(current as RdMap<String, Any>, step) ?: return null
			if (stepIdx == path.steps.indices.last) return path.converter.invokeReverse(current)
			current = FirDictConverter.invokeReverse(current) ?: return null
		}
		// Reached only when steps is empty, in which case the root dictionary itself is converted.
		return path.converter.invokeReverse(current)
	}

	val keys: Set<String> get() = FirValueConversions.dictKeys(underlying)
	val entries: Set<Map.Entry<String, Any>> get() = FirValueConversions.dictEntries(underlying)

	override fun equals(other: Any?) = other is FirObj<*> && underlying == other.underlying
	override fun hashCode() = underlying.hashCode()
	override fun toString() = underlying.toString()
}

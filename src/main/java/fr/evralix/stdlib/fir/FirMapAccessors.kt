package fr.evralix.stdlib.fir

import fr.evralix.stdlib.extensions.nullIfBlank

interface FirMapAccessors {
    @Suppress("UNCHECKED_CAST")
    val Any?.asFirMap: FirMap?
        get() = when {
            this is FirMap -> this
            this is Map<*, *> -> FirMap(this as Map<String, Any?>)
            // An empty string is read as an empty map
            this == "" -> FirMap(mapOf())
            else -> null
        }
    val Any?.asFirList: FirList?
        get() = when (this) {
            is List<*> -> this
            is Map<*, *> -> this@asFirList.let { set -> // A map keyed by indices ("0", "1", ...) is read as a list
                @Suppress("UNCHECKED_CAST")
                (set as Map<String, Any?>).let { sup -> MutableList(sup.size) {
                    // Keys "0" to size-1 are read by position; a gap gives null and higher keys
                    // are dropped, so {"0": a, "2": c} becomes [a, null].
                    sup.get(it.toString())
                }
                }
            }
            else -> null
        }
    val Any?.asFirString: String?
        get() = when (this) {
            is String -> nullIfBlank()
            is Number -> toString()
            else -> null
        }
    /**
     * A non-numeric string throws NumberFormatException, and other numbers are truncated, so 3.9
     * gives 3.
     */
    val Any?.asFirLong: Long?
        get() = when (this) {
            null -> null
            is Long -> this
            is Number -> toLong()
            is String -> toLong()
            else -> throw IllegalArgumentException("Expected an integer, got '$this'")
        }
    val Any?.asFirDouble: Double?
        get() = when (this) {
            null -> null
            is Double -> this
            is Number -> toDouble()
            is String -> toDouble()
            else -> throw IllegalArgumentException("Expected a double, got '$this'")
        }
    val Any?.asFirFloat: Float?
        get() =
            when (this) {
                null -> null
                is Float -> this
                is Number -> toFloat() // Note: the conversion may lose precision (ex. Double.MAX_VALUE). This is ignored
                is String -> toFloat()
                else -> throw IllegalArgumentException("Expected a float, got '$this'")
            }
    fun <E : Enum<E>> Any?.asFirEnum(all: Array<E>): E? {
        val string = asFirString ?: return null
        return all.firstOrNull { it.name == string }
    }
    /**
     * Longs outside the Int range keep only their low 32 bits, so 4294967296 becomes 0.
     */
    val Any?.asFirInt: Int?
        get() = asFirLong?.toInt()
    val Any?.asFirIntString: String?
        get() = when (this) {
            is String -> nullIfBlank()
            is Number -> toLong().toString()
            else -> null
        }
    val Any?.asFirBoolean: Boolean?
        get() = when {
            this is Boolean -> this
            this == "true" -> true
            this == "false" -> false
            else -> null
        }
    fun Any?.getPath(path: FirPath2): Any? {
        var current = this
        // A missing key or a non-map step yields null; an empty path returns the receiver.
        for (step in path.steps) current = current.asFirMap?.get(step)
        return current
    }
    fun Map<String, *>.getString(name: String) = get(name)?.asFirString
    fun Map<String, *>.getLong(name: String) = get(name)?.asFirLong
    fun Map<String, *>.getInt(name: String) = get(name)?.asFirInt
    fun Map<String, *>.getFloat(name: String) = get(name)?.asFirFloat
    fun Map<String, *>.getDouble(name: String) = get(name)?.asFirDouble
    fun Map<String, *>.getBoolean(name: String) = get(name)?.asFirBoolean
    fun <E : Enum<E>> Map<String, *>.getEnum(name: String, all: Array<E>) = get(name)?.asFirEnum(all)
    fun Map<String, *>.getList(name: String) = get(name)?.asFirList
    fun Map<String, *>.getMap(name: String) = get(name)?.asFirMap
    /** [asFirMap] in the call form. */
    fun Any?.asFirMap(): FirMap? = asFirMap
    fun Any?.withDeletion(path: FirPath2, skippedPathSteps: Int = 0): Any? {
        if (skippedPathSteps >= path.size) return null // The new child is null and the current one is the leaf: return null to fix upwards
        val map = asFirMap
        val key = path[skippedPathSteps]
        if (map == null || !map.containsKey(key)) return this // The path cannot be taken inside the current child, there is nothing to delete, stop
        // The path can be taken inside the current child, try to fix the current child, and if the current child becomes empty, delete it
        val newChild = map[key].withDeletion(path, skippedPathSteps + 1)
        if (newChild != null) return map + (key to newChild)
        // When the last key goes, null is returned so the parent drops this key too: deleting a/b
        // from {a: {b: 1}} yields null.
        val newMap = map - key
        return if (newMap.isNotEmpty()) newMap else null
    }
    fun Any?.withSetting(path: FirPath2, value: Any?, skippedPathSteps: Int = 0): Any? {
        // A null value deletes instead of storing, which also removes parents left empty.
        if (value == null) return withDeletion(path, skippedPathSteps)
        if (skippedPathSteps >= path.size) return value
        // A non-map value in the way is replaced, so setting a/b to 1 on {a: 5} gives {a: {b: 1}}.
        val map = asFirMap ?: mapOf() // Force creating a new empty map if necessary
        val key = path[skippedPathSteps]
        return map + (key to map[key].withSetting(path, value, skippedPathSteps + 1))
    }
    /**
     * Paths in values are relative to prefix and are applied in iteration order; if the subtree
     * ends up empty, prefix itself is deleted.
     */
    fun Any?.withUpdatedChildren(values: Map<FirPath2, Any?>, prefix: FirPath2 = FirPath2.empty) =
        withSetting(
            prefix,
            values.entries.fold(getPath(prefix)) { current, (key, value) -> current.withSetting(key, value) }
        )
    fun Map<String, Any?>.flatten(prefix: String? = null) = entries.map { (k, v) -> (if (prefix != null) "$prefix/$k" else k) to v }.toTypedArray()
    companion object : FirMapAccessors
}

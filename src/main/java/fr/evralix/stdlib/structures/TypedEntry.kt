/*
 * Lets a plain String-keyed map be read and written through Key<T> objects, storing each value
 * under key.name, with T fixing the value type; get casts back to T. The mutating helpers return
 * the map for chaining, and mapOf builds its result through mutableMapOf.
 */
package fr.evralix.stdlib.structures

data class TypedEntry<T>(val key: Key<T>, val value: T)

operator fun <T> MutableMap<String, Any?>.set(key: Key<T>, value: T): MutableMap<String, Any?> {
   put(key.name, value)
   return this
}
fun <T> MutableMap<String, Any?>.put(entry: TypedEntry<T>): MutableMap<String, Any?> = set(entry.key, entry.value)
fun MutableMap<String, Any?>.putAll(vararg entries: TypedEntry<*>): MutableMap<String, Any?> {
   entries.forEach { put(it) }
   return this
}
fun MutableMap<String, Any?>.remove(key: Key<*>): MutableMap<String, Any?> {
   // Calls the String overload of remove, not this one, since key.name is a String.
   remove(key.name)
   return this
}
operator fun Map<String, Any?>.contains(key: Key<*>): Boolean = containsKey(key.name)
@Suppress("UNCHECKED_CAST")
operator fun <T> Map<String, Any?>.get(key: Key<T>): T = get(key.name) as T

fun mutableMapOf(entry: TypedEntry<*>, vararg entries: TypedEntry<*>): MutableMap<String, Any?> =
   mutableMapOf<String, Any?>().putAll(entry, *entries)
fun mapOf(entry: TypedEntry<*>, vararg entries: TypedEntry<*>): Map<String, Any?> =
   mutableMapOf(entry, *entries)

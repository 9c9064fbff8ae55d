/*
 * Casts loosely typed values to JSON-style maps and lists, and gives null when the outer type does
 * not match. Keys and elements are not checked, because the generic casts are unchecked.
 */
package fr.evralix.stdlib

@Suppress("UNCHECKED_CAST")
fun Any?.asJsonMapOrNull(): Map<String, Any?>? = (this as? Map<*, *>) as? Map<String, Any?>

@Suppress("UNCHECKED_CAST")
fun Any?.asMutableJsonMap(): MutableMap<String, Any?>? = (this as? MutableMap<*, *>) as? MutableMap<String, Any?>

@Suppress("UNCHECKED_CAST")
fun Any?.asJsonArray(): List<Any?>? = this as? List<Any?>

@Suppress("UNCHECKED_CAST")
fun Any?.asFirMapOrNull(): Map<String, Any?>? = (this as? Map<*, *>) as? Map<String, Any?>

fun Map<String, Any?>.getString(key: String): String? = get(key) as? String

/**
 * Matches the stored string exactly, case included, against constant names. A missing, non-string
 * or unknown value gives null.
 */
fun <E : Enum<E>> Map<String, Any?>.getEnum(key: String, values: Array<E>): E? =
	getString(key)?.let { name -> values.firstOrNull { it.name == name } }

fun <E : Enum<E>> Map<String, Any?>.getEnum(key: String, values: List<E>): E? =
	getString(key)?.let { name -> values.firstOrNull { it.name == name } }

/*
 * Reads Gson stream tokens into plain Kotlin values. nextValue walks nested arrays and objects
 * recursively. nextMap uses it for a single object, and readObject hands each key to a
 * caller-supplied handler.
 */
package fr.evralix.stdlib.jvm.google

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

fun JsonReader.nextValue(): Any? = when (peek()) {
	JsonToken.BEGIN_ARRAY -> ArrayList<Any?>().also {
		beginArray()
		while (peek() != JsonToken.END_ARRAY) it += nextValue()
		endArray()
	}
	JsonToken.BEGIN_OBJECT -> LinkedHashMap<String, Any?>().also {
		beginObject()
		while (peek() != JsonToken.END_OBJECT) it[nextName()] = nextValue()
		endObject()
	}
	JsonToken.STRING -> nextString()
	// Every number becomes a Double, so [1, "a"] yields [1.0, "a"].
	JsonToken.NUMBER -> nextDouble()
	JsonToken.BOOLEAN -> nextBoolean()
	JsonToken.NULL -> nextNull()
	else -> throw IllegalArgumentException("Unexpected JSON token ${peek()}")
}
/**
 * The value is consumed even when it is not an object; the cast then gives null.
 */
fun JsonReader.nextMap() = nextValue() as? Map<String, Any?>

fun JsonReader.readObject(f: (String) -> Unit) {
	beginObject()
	while (peek() != JsonToken.END_OBJECT) {
		val key = nextName()
		try {
			// The handler must consume the value for this key, or the next nextName call fails.
			f(key)
		} catch (e: Exception) {
			throw IllegalArgumentException("Exception while handling key $key", e)
		}
	}
	endObject()
}

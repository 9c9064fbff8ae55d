/*
 * Turns a serializer into a writer function that encodes its value as pretty-printed JSON, with
 * polymorphic values written as arrays, and writes that text to the stream.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.structures.writeUtf8String
import java.io.OutputStream
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

private val indented = Json {
	prettyPrint = true
	useArrayPolymorphism = true
}

fun <T> SerializationStrategy<T>.toFunction(): (T, OutputStream) -> Unit =
	{ o, os -> os.writeUtf8String(indented.encodeToString(this, o)) }

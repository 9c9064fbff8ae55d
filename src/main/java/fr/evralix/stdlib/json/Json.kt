/*
 * Turns JSON into plain maps, lists, strings, booleans, longs, doubles and nulls, and writes JSON
 * to an output stream through builders. The suspending parser reads tokens from a chain of buffers
 * and keeps its own stack of open containers. The other parse overloads all feed a token iterator
 * into an object-building handler. The writers wrap a builder block between the start and end of
 * one object or array.
 */
package fr.evralix.stdlib.json

import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.fail
import fr.evralix.stdlib.memory.ReadBuffer
import fr.evralix.stdlib.structures.CharSequenceUtf8InStream
import fr.evralix.stdlib.structures.pop
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

object Json {
    @JvmField val TRUE_BYTES = "true".toAsciiBytes(); @JvmField val FALSE_BYTES = "false".toAsciiBytes(); @JvmField val NULL_BYTES = "null".toAsciiBytes()

    @Target(AnnotationTarget.CLASS, AnnotationTarget.TYPEALIAS, AnnotationTarget.TYPE, AnnotationTarget.FUNCTION)
    @DslMarker annotation class JsonDsl

    // Parses a single JSON value, asking nextBuffer for more input whenever the lexer runs out of it
    suspend fun readAndParseToAny(charBuffer: CharArray, nextBuffer: suspend()-> ReadBuffer): Any? {
        // The stack holds only the open maps and lists, innermost last; pendingKey holds an object
        // key until its value arrives; unfinished keeps the token code whose read ran out of
        // input.
        val lexer = JsonLexer(); val stack = mutableListOf<Any>(); var pendingKey:String? = null; var buffer:ReadBuffer? = null; var value:Any? = null; var unfinished = 0
        while (true) {
            // top is taken before a new container is pushed, so an opened map or array is added to
            // its parent right away. A token cut by the end of a buffer is read on, not lexed again.
            val tk = if (unfinished != 0) unfinished else lexer.nextToken(); unfinished = 0; val top = stack.lastOrNull()
            val ready:Boolean = when (tk) {
                0 -> false                                                                      // input exhausted
                1 -> {val m = mutableMapOf<String, Any?>(); stack+=m; value = m; true}          // object start
                2 -> {val a = mutableListOf<Any?>(); stack+=a; value = a; true}                 // array start
                // When the outermost container closes, buffer.start is set to the lexer position
                // so the caller can go on reading after this value.
                3 -> { value = stack.pop(); if (stack.isEmpty()) { buffer?.start = lexer.pos; return value }; continue }   // object or array end
                4 -> if (lexer.readString(charBuffer)) { value = String(charBuffer, 0, lexer.stringLength); true } else false
                5 -> if (lexer.readBoolean()) { value = lexer.booleanValue; true } else false
                6 -> if (lexer.readNull()) { value = null; true } else false
                // Whole numbers become Long and fractional ones become Double, so a value like 2.0
                // is read back by getLong as null.
                7 -> if (lexer.readNumber()) { value = if (lexer.isFractional) lexer.doubleValue else lexer.longValue; true } else false
                else -> fail()
            }
            // The new buffer replaces the old one in the lexer, and the saved token code resumes
            // the cut read on the next pass.
            if (!ready) { unfinished = tk; buffer = nextBuffer(); lexer.setInput(buffer); continue }
            if (top is MutableMap<*, *>) {
                // inside an object, values alternate between key and value
                if (pendingKey == null) { pendingKey = value as String; continue }
                @Suppress("UNCHECKED_CAST") (top as MutableMap<String, Any?>)[pendingKey] = value; pendingKey = null; continue
            }
            if (top is MutableList<*>) { @Suppress("UNCHECKED_CAST") (top as MutableList<Any?>) += value; continue }
            if (top != null) fail()
            // A top-level container was just pushed; e.g. for [1,2] the list is pushed here, 1 and
            // 2 are appended, then the end token returns it.
            if (stack.isNotEmpty()) continue
            // A top-level scalar is complete, so it is returned at once.
            buffer?.start = lexer.pos
            return value
        }
    }

    @JvmStatic fun parseToAny(chars:CharSequence, buffer: CharArray) = parseToAny(CharSequenceUtf8InStream(chars), buffer)
    @JvmStatic fun parseToAny(utf8Bytes:ByteArray, buffer: CharArray) = parseToAny(ByteArrayInputStream(utf8Bytes), buffer)
    @JvmStatic fun parseToAny(input: InputStream, buffer: CharArray) = parseToAny(JsonTokenIterator(input, buffer))
    /**
     * The handler gathers the tokens into the result.
     */
    @JvmStatic fun parseToAny(iter: JsonTokenIterator): Any? {val h = JsonToObjectHandler(); iter.feedTokensTo(h); return h.result}


    /**
     * Returns the stream itself, so calls can be chained on it.
     */
    @JvmStatic fun <O: OutputStream> json(buffer: O, f: JsonObjectBuilder.()->Unit) = buffer.apply {JsonToStreamHandler(buffer).apply {onStartObject(); JsonObjectBuilder(this).apply(f); onEndObject()}}
    @JvmStatic fun <O: OutputStream> jsonArray(buffer: O, f: JsonArrayBuilder.()->Unit) = buffer.apply {JsonToStreamHandler(buffer).apply {onStartArray(); JsonArrayBuilder(this).apply(f); onEndArray()}}

    /**
     * Lists and maps are copied at every depth, and other values are shared as they are; copied
     * lists are built by map and copied maps by mutableMapOf.
     */
    fun deepClone(value:Any?): Any? = when(value) {
        is List<*> -> value.map { deepClone(it) }
        is Map<*,*> -> value.mapValuesTo(mutableMapOf(), {(_, v) -> deepClone(v) })
        else -> value
    }
}

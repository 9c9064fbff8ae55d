/*
 * Turns a Kotlin DSL block into calls on a JsonStreamHandler. Invoking a String with a value emits
 * that string as a field name, then the value. Invoking a String with a lambda, or calling array
 * on it, wraps the lambda's output in object or array start and end events. Nested objects run on
 * this same builder and nested arrays on the one arrayBuilder, so every event reaches a single
 * handler in source order.
 */
package fr.evralix.stdlib.json

@Json.JsonDsl
class JsonObjectBuilder(val handler: JsonStreamHandler, arrayBuilder: JsonArrayBuilder? = null) {

    /**
     * Uses the supplied array builder if there is one. Otherwise it creates one on the same
     * handler and passes this builder to it.
     */
    val arrayBuilder = arrayBuilder ?: JsonArrayBuilder(handler, this)

    operator fun String.invoke(value: Byte?) {
        // A null value emits nothing, not even the field name, so the field is left out of the
        // output. Use setNull to write an explicit JSON null.
        if (value != null) {
            handler.onFieldName(this)
            handler.onByte(value)
        }
    }

    operator fun String.invoke(value: Short?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onShort(value)
        }
    }

    operator fun String.invoke(value: Int?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onInt(value)
        }
    }

    operator fun String.invoke(value: Long?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onLong(value)
        }
    }

    operator fun String.invoke(value: Float?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onFloat(value)
        }
    }

    operator fun String.invoke(value: Double?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onDouble(value)
        }
    }

    operator fun String.invoke(value: Boolean?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onBoolean(value)
        }
    }

    operator fun String.invoke(value: CharSequence?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onCharSequence(value)
        }
    }

    /**
     * The handler's onIterable writes the iterable as a JSON array, dispatching each element by
     * its runtime type.
     */
    operator fun String.invoke(value: Iterable<*>?) {
        if (value != null) {
            handler.onFieldName(this)
            handler.onIterable(value)
        }
    }

    /**
     * Unlike the invoke overloads, this always writes the field, with a null value.
     */
    fun String.setNull() {
        handler.onFieldName(this)
        handler.onNull()
    }

    fun String.array(f: JsonArrayBuilder.() -> Unit) {
        handler.onFieldName(this)
        handler.onStartArray()
        // The block runs against the shared arrayBuilder, so its events land between the start and
        // end array events emitted here.
        arrayBuilder.f()
        handler.onEndArray()
    }

    operator fun String.invoke(f: JsonObjectBuilder.() -> Unit) {
        handler.onFieldName(this)
        handler.onStartObject()
        // Runs the block on this same builder rather than a new one. The nesting exists only in
        // the handler's start and end events.
        this@JsonObjectBuilder.f()
        handler.onEndObject()
    }
}

/*
 * Defines the event sink that serialization drives. It has start and end markers for objects and
 * arrays, a field name before each object member, and one call per scalar value. Narrower numeric
 * types default to onLong and Float defaults to onDouble, so an implementer must supply only the
 * abstract events. onAny dispatches any value by its runtime type. The container helpers recurse
 * through onAny, so a whole object graph unrolls into one flat event sequence.
 */
package fr.evralix.stdlib.json

import kotlin.reflect.KProperty1
import kotlin.reflect.KVisibility

interface JsonStreamHandler {
    fun onStartObject()
    fun onEndObject()
    fun onStartArray()
    fun onEndArray()
    fun onNull()
    /**
     * Integer widths funnel into onLong, so an Int 5 reaches the handler as onLong(5).
     */
    fun onInt(value: Int) = onLong(value.toLong())
    fun onShort(value: Short) = onLong(value.toLong())
    fun onByte(value: Byte) =  onUByte(value.toUByte())
    fun onUByte(value: UByte) =  onLong(value.toLong())
    fun onLong(value: Long)
    fun onFloat(value: Float) = onDouble(value.toDouble())
    fun onDouble(value: Double)
    fun onBoolean(value: Boolean)
    fun onCharSequence(value: CharSequence)
    fun onFieldName(fieldName: CharSequence)

    /**
     * Checks run top to bottom, so nulls, boxed primitives and text are matched before the
     * collection and array cases. A Map is not an Iterable, so it reaches onMap. Anything
     * unmatched falls through to reflection in onOtherObject.
     */
    fun onAny(value: Any?) {
        when (value) {
            null -> onNull()
            is Long -> onLong(value)
            is Int -> onInt(value)
            is Short -> onShort(value)
            is Byte -> onByte(value)
            is Boolean -> onBoolean(value)
            is Double -> onDouble(value)
            is Float -> onFloat(value)
            is CharSequence -> onCharSequence(value)
            is Enum<*> -> onEnum(value)
            is List<*> -> onIterable(value)
            is Iterable<*> -> onIterable(value)
            is Array<*> -> onArray(value)
            is ByteArray -> onByteArray(value)
            is ShortArray -> onShortArray(value)
            is IntArray -> onIntArray(value)
            is LongArray -> onLongArray(value)
            is FloatArray -> onFloatArray(value)
            is DoubleArray -> onDoubleArray(value)
            is BooleanArray -> onBooleanArray(value)
            is Map<*, *> -> onMap(value)
            else -> onOtherObject(value)
        }
    }

    /**
     * An enum is written as its constant name, so a constant RED becomes the string "RED".
     */
    fun onEnum(value: Enum<*>) = onCharSequence(value.name)

    fun onIterable(value: Iterable<*>) {
        onStartArray()
        value.forEach { onAny(it) }
        onEndArray()
    }

    fun onArray(value: Array<*>) {
        onStartArray()
        value.forEach { onAny(it) }
        onEndArray()
    }

    fun onByteArray(value: ByteArray) {
        onStartArray()
        value.forEach { onByte(it) }
        onEndArray()
    }

    fun onShortArray(value: ShortArray) {
        onStartArray()
        value.forEach { onShort(it) }
        onEndArray()
    }

    fun onIntArray(value: IntArray) {
        onStartArray()
        value.forEach { onInt(it) }
        onEndArray()
    }

    fun onLongArray(value: LongArray) {
        onStartArray()
        value.forEach { onLong(it) }
        onEndArray()
    }

    fun onFloatArray(value: FloatArray) {
        onStartArray()
        value.forEach { onFloat(it) }
        onEndArray()
    }

    fun onDoubleArray(value: DoubleArray) {
        onStartArray()
        value.forEach { onDouble(it) }
        onEndArray()
    }

    fun onBooleanArray(value: BooleanArray) {
        onStartArray()
        value.forEach { onBoolean(it) }
        onEndArray()
    }

    /**
     * Each key becomes a field name via toString, so the key 1 yields the field "1". A null key
     * makes the !! throw NullPointerException before anything is emitted for that entry.
     */
    fun onMap(value: Map<*, *>) {
        onStartObject()
        for ((key, entryValue) in value) {
            onFieldName(key!!.toString())
            onAny(entryValue)
        }
        onEndObject()
    }

    /**
     * Writes the public properties of the value's runtime class, found by reflection, as fields.
     * Each property value goes back through onAny, so a nested object becomes a nested JSON
     * object. Non-public properties are skipped.
     */
    fun <T: Any> onOtherObject(value: T) {
        onStartObject()
        @Suppress("UNCHECKED_CAST")
        value::class.members.filterIsInstance<KProperty1<T, *>>().forEach {
            if (it.visibility == KVisibility.PUBLIC) {
                onFieldName(it.name)
                onAny(it.get(value))
            }
        }
        onEndObject()
    }
}

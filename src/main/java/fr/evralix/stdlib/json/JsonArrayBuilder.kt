/*
 * Writes the elements of a JSON array by passing each value straight to a JsonStreamHandler.
 * Nested objects and arrays are opened and closed on the handler around the caller's block.
 */
package fr.evralix.stdlib.json

@Json.JsonDsl class JsonArrayBuilder internal constructor(@JvmField val handler: JsonStreamHandler, jsonObjectBuilder:JsonObjectBuilder? = null) {
    /**
     * One object builder is shared by every nested object and is created linked back to this
     * builder when none is given.
     */
    @JvmField val jsonObjectBuilder: JsonObjectBuilder = jsonObjectBuilder ?: JsonObjectBuilder(handler, this)
    fun put(value: Byte) = handler.onByte(value)
    fun put(value: Short) = handler.onShort(value)
    fun put(value: Int) = handler.onInt(value)
    fun put(value: Long) = handler.onLong(value)
    fun put(value: Float) = handler.onFloat(value)
    fun put(value: Double) = handler.onDouble(value)
    fun put(value: Boolean) = handler.onBoolean(value)
    fun put(value: Any?) = handler.onAny(value)
    fun obj(f: JsonObjectBuilder.()->Unit) {handler.onStartObject(); jsonObjectBuilder.f(); handler.onEndObject() }
    /**
     * The nested array block runs on this same builder.
     */
    fun array(f: JsonArrayBuilder.()->Unit) {handler.onStartArray(); f(); handler.onEndArray()}
    /**
     * Writes the receiver as a string element, as in +"text".
     */
    operator fun CharSequence.unaryPlus() = handler.onCharSequence(this)
}

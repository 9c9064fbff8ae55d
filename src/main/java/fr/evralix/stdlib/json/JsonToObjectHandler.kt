/*
 * Rebuilds an event stream into plain Kotlin values: objects become mutable maps, arrays mutable
 * lists, integers Long and decimals Double. A stack holds the open containers, with each pending
 * field name pushed above its map. Finished values and closed containers pass through onValue,
 * which attaches them to the top of the stack, or stores them in result once the stack is empty.
 */
package fr.evralix.stdlib.json

import fr.evralix.stdlib.structures.pop

class JsonToObjectHandler : JsonStreamHandler {

    var result: Any? = null
    private val stack = mutableListOf<Any?>()

    override fun onStartObject() {
        stack.add(mutableMapOf<String, Any?>())
    }

    @Suppress("UNCHECKED_CAST")
    override fun onEndObject() {
        onValue(stack.pop())
    }

    override fun onStartArray() {
        stack.add(mutableListOf<Any?>())
    }

    @Suppress("UNCHECKED_CAST")
    override fun onEndArray() {
        onValue(stack.pop())
    }

    override fun onLong(value: Long) {
        onValue(value)
    }

    override fun onDouble(value: Double) {
        onValue(value)
    }

    override fun onNull() {
        onValue(null)
    }

    override fun onBoolean(value: Boolean) {
        onValue(value)
    }

    override fun onCharSequence(value: CharSequence) {
        onValue(value.toString())
    }

    override fun onFieldName(fieldName: CharSequence) {
        stack.add(fieldName.toString())
    }

    @Suppress("UNCHECKED_CAST")
    private fun onValue(value: Any?) {
        val parent = stack.lastOrNull();
        when (parent) {
            is String -> {
                // Trace for {"a":[1]}: when the list holding 1 closes, "a" is on top, so "a" is
                // popped and the list is set under it in the map. The map then closes onto an
                // empty stack and becomes result.
                stack.pop()
                val grandParent = stack.last()
                (grandParent as MutableMap<String, Any?>).set(parent, value)
            }
            is List<*> -> {
                (parent as MutableList<Any?>).add(value);
            }
            else -> {
                result = value
            }
        }
    }
}

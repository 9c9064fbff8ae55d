package fr.evralix.stdlib.jvm.http

/**
 * Holds field and value pairs in one flat array, with each value directly after its field.
 */
class HttpFields(private val fieldsAndValues: Array<Any?>) {
    operator fun <T> get(reader: HttpHeaderFieldReader<T>): T? = this[reader.field]
    operator fun <T> get(header: HttpHeaderField<T>): T? {
        // Fields sit at even indices, each followed by its value; the last match wins
        for (i in fieldsAndValues.size - 2 downTo 0 step 2) {
            if (fieldsAndValues[i] == header) {
                return fieldsAndValues[i + 1] as T
            }
        }
        return null
    }
}

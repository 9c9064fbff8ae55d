/*
 * Request methods; values caches the array so that each call to values() does not make a new copy.
 */
package fr.evralix.stdlib.network

enum class HttpMethod {
    GET, POST, HEAD, PUT, DELETE;

    companion object {
        @JvmField val values = values()
    }
}

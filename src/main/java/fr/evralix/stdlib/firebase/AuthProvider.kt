/*
 * Enumerates four provider constants and caches values() in one array shared as a Java static
 * field.
 */
package fr.evralix.stdlib.firebase

enum class AuthProvider {
    email, facebook, apple, google;

    companion object {
        @JvmField
        val values: Array<AuthProvider> = values()
    }
}

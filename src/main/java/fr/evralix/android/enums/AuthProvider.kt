/*
 * Enumerates sign-in providers as lowercase constants, including an unknown value.
 */
package fr.evralix.android.enums

enum class AuthProvider {
    apple,
    email,
    facebook,
    google,
    unknown,
}

/*
 * Lists the sign-in kinds; parse maps fixed aliases (such as "password" to email and "google.com"
 * to google), then an exact constant name, and otherwise returns null.
 */
package fr.evralix.stdlib.fir

enum class LoginType {
    email, facebook, apple, google;

    companion object {
        @JvmField
        val values: Array<LoginType> = LoginType.values()

        fun parse(str: String) = when (str) {
            "email", "password" -> LoginType.email
            "facebook.com" -> LoginType.facebook
            "apple" -> LoginType.apple
            "google.com" -> LoginType.google
            else -> values.find { it.name == str }
        }
    }
}

/*
 * Sign-in methods; parse accepts either the plain name or the Firebase provider id.
 */
package fr.evralix.stdlib.firebase

enum class LoginType {
    email,
    facebook,
    apple,
    google;

    companion object {
        @JvmField val values = values()

        /**
         * Matching is exact and case-sensitive, so "password" gives email and "Google.com" gives
         * null.
         */
        fun parse(str:String):LoginType?{
            return when(str) {
                "email", "password" -> email
                "facebook", "facebook.com" -> facebook
                "apple", "apple.com" -> apple
				"google", "google.com" -> google
                else -> null
            }
        }
    }
}

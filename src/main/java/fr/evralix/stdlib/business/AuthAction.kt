/*
 * Distinguishes signing up from signing in as a two-value choice.
 */
package fr.evralix.stdlib.business

enum class AuthAction {
    SignUp, SignIn;
}

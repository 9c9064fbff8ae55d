/*
 * Groups one account's email, password, ID token and local id.
 */
package fr.evralix.stdlib.jvm.google

data class GoogleUser(val email: String, val password: String, val idToken: String, val localId: String)

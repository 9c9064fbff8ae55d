/*
 * Runs a Google login, yielding a string that may be null.
 */
package fr.evralix.applib.natives

interface GoogleAuthNative {

	suspend fun login(): String?

}

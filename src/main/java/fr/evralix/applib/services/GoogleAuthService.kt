/*
 * Contract for a suspending Google login that returns a string.
 */
package fr.evralix.applib.services

interface GoogleAuthService {
    suspend fun login(): String
}

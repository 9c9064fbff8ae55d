/*
 * Contract for Facebook sign-out and a suspending login that returns a string.
 */
package fr.evralix.applib.services

interface FacebookAuthService {
    fun signOut()
    suspend fun loginTask(readPermissions: Array<String>): String
}

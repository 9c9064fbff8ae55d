/*
 * Profile data for a signed-in user, where only id and providerId are required.
 */
package fr.evralix.applib.services

data class FirProfile(
    val id: String,
    val displayName: String?,
    val photoUrl: String?,
    val email: String?,
    val providerId: String
)

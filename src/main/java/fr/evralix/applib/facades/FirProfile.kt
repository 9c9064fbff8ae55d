/*
 * Immutable value holding a signed-in user's id, optional name, photo URL, email and provider id.
 */
package fr.evralix.applib.facades

data class FirProfile(val id: String, val displayName: String?, val photoUrl: String?, val email: String?, val iosProviderId: String)

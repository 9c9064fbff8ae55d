package fr.evralix.applib.natives

/**
 * Profile of a Firebase Auth user.
 */
data class FirProfile(
	val id: String,
	val displayName: String?,
	/**
	 * URL.
	 */
	val photoUrl: String?,
	val email: String?,
	val providerId: String
)

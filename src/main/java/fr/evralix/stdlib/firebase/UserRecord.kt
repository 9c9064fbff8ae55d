/*
 * Read-only view of a user account, returned by the FirebaseAuth lookups through JvmUserRecord.
 */
package fr.evralix.stdlib.firebase

interface UserRecord {
	val customClaims: Map<String, Any>
	val displayName: String?
	val email: String?
	val phoneNumber: String?
	val photoUrl: String?
	val providerData: Any
	val tenantId: String?
	val uid: String

	val isDisabled: Boolean
	val isEmailVerified: Boolean
}

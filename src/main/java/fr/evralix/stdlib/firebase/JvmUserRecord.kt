/*
 * Adapts the Firebase Admin UserRecord to the UserRecord interface. Each property reads through to
 * the wrapped native record on every access.
 */
package fr.evralix.stdlib.firebase

class JvmUserRecord(@JvmField val native: com.google.firebase.auth.UserRecord) : UserRecord {
    override val customClaims get() = native.customClaims
    override val displayName get() = native.displayName
    override val email get() = native.email
    override val phoneNumber get() = native.phoneNumber
    override val photoUrl get() = native.photoUrl
    override val providerData: Any get() = native.providerData
    /**
     * Not declared in UserRecord, so it is reachable only through a JvmUserRecord reference.
     */
    val providerId get() = native.providerId
    override val tenantId get() = native.tenantId
    override val uid get() = native.uid
    override val isDisabled get() = native.isDisabled
    override val isEmailVerified get() = native.isEmailVerified
}

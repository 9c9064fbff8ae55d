/*
 * Fluent wrapper around the Firebase Admin UpdateRequest. Each setter forwards its value to the
 * native request and returns this, so calls chain. FirebaseAuth.updateUserAsync then submits the
 * native request.
 */
package fr.evralix.stdlib.firebase

class UpdateRequest(val userId:String) {
    /**
     * Created once per wrapper for userId; every setter mutates this same instance.
     */
    @JvmField val native = com.google.firebase.auth.UserRecord.UpdateRequest(userId)

    fun setDisabled(value: Boolean): UpdateRequest {
        native.setDisabled(value)
        return this
    }

    fun setDisplayName(value: String): UpdateRequest {
        native.setDisplayName(value)
        return this
    }

    fun setEmail(value: String): UpdateRequest {
        native.setEmail(value)
        return this
    }

    fun setEmailVerified(value: Boolean): UpdateRequest {
        native.setEmailVerified(value)
        return this
    }

    fun setPassword(value: String): UpdateRequest {
        native.setPassword(value)
        return this
    }

    fun setPhoneNumber(value: String): UpdateRequest {
        native.setPhoneNumber(value)
        return this
    }

    fun setPhotoURL(value: String): UpdateRequest {
        native.setPhotoUrl(value)
        return this
    }

    /**
     * The native setter takes a List, so the array of provider ids is converted first.
     */
    fun setProvidersToUnlink(value: Array<String>): UpdateRequest{
        native.setProvidersToUnlink(value.toList())
        return this
    }
}

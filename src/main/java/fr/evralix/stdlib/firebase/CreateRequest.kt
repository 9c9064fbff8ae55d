/*
 * Wraps a Firebase Admin UserRecord.CreateRequest so a new user's fields can be filled in by
 * chaining; each setter forwards its value to the wrapped request and returns this wrapper.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.auth.UserRecord

class CreateRequest {
	/**
	 * Holds every value set through this wrapper; it is a plain JVM field, so the underlying
	 * request can be handed directly to Firebase Admin calls that take one.
	 */
	@JvmField val native_ = UserRecord.CreateRequest()

	fun setUserId(value: String): CreateRequest {
		native_.setUid(value); return this
	}

	fun setDisabled(value: Boolean): CreateRequest {
		native_.setDisabled(value); return this
	}

	fun setDisplayName(value: String): CreateRequest {
		native_.setDisplayName(value); return this
	}

	fun setEmail(value: String): CreateRequest {
		native_.setEmail(value); return this
	}

	fun setEmailVerified(value: Boolean): CreateRequest {
		native_.setEmailVerified(value); return this
	}

	fun setPassword(value: String): CreateRequest {
		native_.setPassword(value); return this
	}

	fun setPhoneNumber(value: String): CreateRequest {
		native_.setPhoneNumber(value); return this
	}

	fun setPhotoURL(value: String): CreateRequest {
		native_.setPhotoUrl(value); return this
	}
}

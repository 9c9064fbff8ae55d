// Replaces DatabaseError and DatabaseException of the Firebase Realtime Database Android SDK.
package com.google.firebase.database

class DatabaseError(val code: Int, val message: String, val details: String = "") {
	override fun toString() = "DatabaseError: $message"
}

class DatabaseException(message: String) : RuntimeException(message)

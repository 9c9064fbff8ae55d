package fr.evralix.stdlib.jvm.firebase

import com.google.firebase.auth.FirebaseAuth

/**
 * Get the Firebase ID of the user with the specified [email].
 */
fun FirebaseAuth.getFirId(email: String): String? =
	try {
		// Every failure of the lookup, not only an unknown email, gives null.
		getUserByEmail(email)?.uid
	} catch (ignore: Throwable) {
		null
	}

/*
 * Reports selected database errors to app analytics with a caller-given context string, and
 * ignores every other error.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.database.DatabaseError

import fr.evralix.app.KwitAppAnalytics

internal fun logErrorIfAuth(error: DatabaseError, context: String) {
	// expired token, invalid token or permission denied
	if (error.code == -6 || error.code == -7 || error.code == -3) {
		// When instanceOrNull is null, the ?. call skips logging, so nothing is reported and
		// nothing throws.
		KwitAppAnalytics.instanceOrNull?.logDatabaseAuthError(error.code, error.message, error.details, context)
	}
}

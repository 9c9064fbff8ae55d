/*
 * Wraps a FirebaseDatabase, deriving app, auth and naming details from it and building untyped
 * refs from paths. The auth instance is fetched once, at construction, for the database's app.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

class UntypedFirebaseDb(val native: FirebaseDatabase) {
	companion object {
		fun getDbName(firDb: FirebaseDatabase) = firDb.reference.toString().substringBefore('.').substringAfterLast('/')
	}
	val firApp: FirebaseApp = native.app
	val firAuth: FirebaseAuth = FirebaseAuth.getInstance(firApp)
	val name: String get() = native.app.name
	val projectId: String = firApp.name
	val authDomain = "${firApp.name}.firebaseapp.com"
	val storageBucket = "$projectId.appspot.com"
	val root: UntypedRef get() = UntypedRef(native.reference)
	fun ref(path: String): UntypedRef = UntypedRef(native.getReference(path))
	fun consoleUrl(path: String): String {
		val dbName = getDbName(native)
		// The same database name fills both the project segment and the database segment.
		return "https://console.firebase.google.com/u/0/project/$dbName/database/$dbName/data/$path"
	}
}

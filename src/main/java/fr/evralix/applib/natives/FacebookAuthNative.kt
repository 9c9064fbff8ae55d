/*
 * Facebook login with requested read permissions, yielding a string, plus sign-out.
 */
package fr.evralix.applib.natives

interface FacebookAuthNative {

	suspend fun loginTask(readPermissions: Array<String>): String
	fun signOut()

}

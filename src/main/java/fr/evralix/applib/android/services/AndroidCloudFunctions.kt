/*
 * Calls Firebase callable functions by name on the given FirebaseApp, suspending until the call's
 * task completes.
 */
package fr.evralix.applib.android.services

import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions

import fr.evralix.applib.android.await
import fr.evralix.applib.services.CloudFunctions

class AndroidCloudFunctions(app: FirebaseApp): CloudFunctions {
	private val functions = FirebaseFunctions.getInstance(app)
	
	/**
	 * Returns the awaited call result as is, without unpacking it.
	 */
	override suspend fun call(name: String, data: Any?): Any = functions.getHttpsCallable(name).call(data).await()
}

/*
 * Calls a named cloud function asynchronously, returning its untyped result as a Deferred.
 */
package fr.evralix.applib.natives

import kotlinx.coroutines.Deferred

interface CloudFunctionsNative {

	fun callAsync(name: String, data: Any? = null): Deferred<Any?>

}

/*
 * Receives the previous result, or null, and the new result.
 */
package fr.evralix.stdlib.obs

fun interface ObsCallback<T> {
	fun run(oldValue: Result<T>?, newValue: Result<T>)
}

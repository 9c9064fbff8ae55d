/*
 * Helpers for suspend callbacks that take no argument.
 */
package fr.evralix.stdlib.callbacks

val EMPTY_CALLBACK: suspend () -> Unit = {}

fun <T> (suspend () -> Unit).toCallback1(): suspend (T) -> Unit = { _ -> invoke() }

suspend fun Map<*, suspend () -> Unit>.invokeAll() {
  // Callbacks run one after another, so an exception stops the ones left.
  values.forEach { it.invoke() }
}

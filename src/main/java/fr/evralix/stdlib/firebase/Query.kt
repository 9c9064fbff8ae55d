/*
 * Defines a typed query whose existence check, value fetch and suspending read all route through
 * readOnceAsync, so each call invokes it anew.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

import kotlinx.coroutines.Deferred

interface Query<T> {
	suspend fun exists(): Boolean = readOnce().exists
	suspend fun get(): T? = readOnce().value
	suspend fun readOnce(): DataSnapshot<T> = readOnceAsync().await()

	fun readOnceAsync(): Deferred<DataSnapshot<T>>

	val converter: Converter<T, Any>
	val untyped: UntypedQuery
}

/*
 * Defines a database abstraction that hands out Ref objects by path. A Ref reads its value as a
 * suspend Query and writes asynchronously through Deferred results. It also applies
 * FirUpdateBuilder batches through updateChildrenAsync. The companion holds a replaceable logger.
 */
package fr.evralix.stdlib.fir

import fr.evralix.stdlib.Closeable
import fr.evralix.stdlib.Logger
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.uri.Url

import kotlinx.coroutines.Deferred

interface FirebaseDB {
	val name: String

	val root: Ref
	fun ref(path: FirPath2): Ref
	fun ref(path: String): Ref
	
	interface Query {
		suspend fun readOnce(): Any?
		suspend fun readBoolean(): Boolean? = readOnce() as? Boolean
		suspend fun readInt(): Int? = readOnce() as? Int
		suspend fun readLong(): Long? = readOnce() as? Long
		suspend fun readString(): String? = readOnce() as? String
		suspend fun readMap(): MutableMap<String, Any?>? = readOnce() as? MutableMap<String, Any?>
	}

	interface Ref: Query, Div<Ref>, FirebaseSetters {
		val consoleUrl: Url
		
		fun setAnyAsync(value: Any?): Deferred<Unit>
		/**
		 * The Deferred is dropped here, so setAny neither waits for the write nor reports whether
		 * it failed.
		 */
		override fun setAny(value: Any?) {
			setAnyAsync(value)
		}

		fun onValueChange(newValue: (Any?)->Unit): Closeable
		fun deleteAsync(): Deferred<Unit>

		fun div(path: FirPath2): Ref
		override fun div(path: String): Ref = div(FirPath2(path))

		fun push(): Ref
		fun push(value: Any?): Ref = push().also { it.setAnyAsync(value) }

		fun keepSynced(value: Boolean = true): Ref
		
		fun updateChildrenAsync(changes: FirUpdateBuilder): Deferred<Unit>
		fun updateChildrenAsync(f: FirUpdateBuilder.() -> Unit): Deferred<Unit> = updateChildrenAsync(FirUpdateBuilder().apply(f))
		fun expandPaths(updates: Map<String, Any?>): Array<Pair<Ref, Any?>> = updates.entries.map { (k,v)-> (div(k) to v) }.toTypedArray()
		fun apply(update: FirUpdateBuilder) {
			updateChildrenAsync(update)
		}
	}
	companion object {
		private var _logger: Logger? = null
		/**
		 * Returns the shared logger until a logger has been assigned.
		 */
		var firLogger: Logger
			get() = _logger ?: logger
			set(value) { _logger = value }
	}
}

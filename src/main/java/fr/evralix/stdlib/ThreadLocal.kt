/*
 * Per-thread value created through platform, with a shared per-thread 1024-byte scratch buffer.
 */
package fr.evralix.stdlib

interface ThreadLocal<T>: Gettable<T> {
	companion object {
		fun <T> threadLocal(factory: () -> T): ThreadLocal<T> = platform.threadLocal(factory)

		@JvmField
		val byteArray1024 = threadLocal { ByteArray(1024) }
	}
}

/*
 * Captures the outcome of a computation as a value: of runs the lambda once and keeps either its
 * result or any Throwable it throws, which valueOrThrow rethrows on access.
 */
package fr.evralix.stdlib

sealed class Exceptional<out T> {
	data class Success<T>(val value: T): Exceptional<T>() {
		override val valueOrThrow: T get() = value
		override val valueOrException: Any? get() = value
	}
	data class Failure(val throwable: Throwable): Exceptional<Nothing>() {
		override val valueOrThrow: Nothing get() = throw throwable
		override val valueOrException: Any? get() = throwable
	}

	abstract val valueOrThrow: T
	/**
	 * Untyped view that yields the stored value on success or the Throwable itself on failure.
	 */
	abstract val valueOrException: Any?

	companion object {
		fun <T> of(f: () -> T): Exceptional<T> =
			try {
				Success(f())
			} catch (throwable: Throwable) {
				Failure(throwable)
			}
	}
}

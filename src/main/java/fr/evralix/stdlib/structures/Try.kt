/*
 * Holds either a value or a failure message; of wraps a non-null value in Success and turns null
 * into Failure with the given text.
 */
package fr.evralix.stdlib.structures

sealed class Try<out T> {
	abstract val isSuccess : Boolean
	abstract val valueOrNull : T?
	data class Success<out T>(@JvmField val value : T) : Try<T>() {
		override val isSuccess get() = true
		override val valueOrNull get() = value
	}
	/**
	 * Because Failure is a Try<Nothing>, covariance lets it stand for any Try<T>.
	 */
	data class Failure(@JvmField val message : String) : Try<Nothing>() {
		override val isSuccess get() = false
		override val valueOrNull get() = null
	}
	companion object {
		fun <T> of(success : T?, failure : String) : Try<T> = if (success != null) Success(success) else Failure(failure)
	}
}

/*
 * Holds the last computed value, calling log at construction and whenever update computes a value
 * not equal to it.
 */
package fr.evralix.stdlib

class LoggingUpdates<T>(private val compute: () -> T, private val log: (T) -> String) : Gettable<T> {
	private var value = compute().also { log(it) }
	override fun get() = value

	fun update() = compute().also {
		val newValue = it
		when (value) {
			newValue -> {}
			else -> { value = newValue; log(newValue) }
		}
	}
}

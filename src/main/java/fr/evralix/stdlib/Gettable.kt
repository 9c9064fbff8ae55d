package fr.evralix.stdlib

/** Something that can be read. */
interface Gettable<out T> {
	fun get(): T

	companion object {
		fun <T> of(f: () -> T): Gettable<T> = FunctionGettable(f)
	}
}

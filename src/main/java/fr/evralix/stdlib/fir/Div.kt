package fr.evralix.stdlib.fir

/** A path that `/ "segment"` extends into a [U]. */
interface Div<out U> {
	operator fun div(path: String): U
}

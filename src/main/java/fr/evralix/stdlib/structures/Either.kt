/*
 * Holds one value of either side; the accessor for the other side returns null, which cannot be
 * told apart from a stored null value.
 */
package fr.evralix.stdlib.structures

sealed class Either<out A, out B> {
    abstract val leftOrNull: A?
    abstract val rightOrNull: B?

    data class Left<A>(
        val value: A
    ) : Either<A, Nothing>() {
        override val leftOrNull
            get() = value
        override val rightOrNull
            get() = null
    }

    data class Right<B>(
        val value: B
    ) : Either<Nothing, B>() {
        override val leftOrNull
            get() = null
        override val rightOrNull
            get() = value
    }
}

/*
 * One shared identity lambda, cast to any type, returns its argument.
 */
package fr.evralix.stdlib

private val identityFunction:Function1<Any?, Any?> = { t -> t }

@Suppress("UNCHECKED_CAST")
fun <T> identity(): (T) -> T =
    identityFunction as ((T) -> T)

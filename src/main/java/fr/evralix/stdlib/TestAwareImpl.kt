/*
 * Holds a fixed pair of values, one for production and one for tests.
 */
package fr.evralix.stdlib

data class TestAwareImpl<out T>(override val prod: T, override val test: T): TestAware<T>

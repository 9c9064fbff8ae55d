package fr.evralix.stdlib

/**
 * This interface is used to give hints to code that it is executed in context of a test.
 */
interface TestAware<out T> {
	/**
	 * Value chosen outside tests; test holds the one used during tests.
	 */
	val prod: T

	val test: T
}

/*
 * Forwards GetSet get and set calls to the two stored lambdas.
 */
package fr.evralix.stdlib

/** The implementation of [GetSet]. */
class GetSetImpl<T>(
	@JvmField val getter: () -> T,
	@JvmField val setter: (T) -> Unit,
): GetSet<T> {
	override fun get() = getter()
	override fun set(value: T) = setter(value)
}

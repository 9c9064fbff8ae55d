/*
 * Immutable slash-separated path stored as a list of segments. Strings are split on '/' and blank
 * segments are dropped. Joining two paths with / returns the other side unchanged when either one
 * is empty.
 */
package fr.evralix.stdlib.fir

class FirPath2 : Div<FirPath2> {
	
	/**
	 * Each argument is split on '/' and blank pieces are dropped, so FirPath2("a//b", "/c") gives
	 * the steps [a, b, c].
	 */
	constructor(vararg rawPaths: String) : this(rawPaths.flatMap { it.split('/').filter { !it.isBlank() } })
	operator fun get(index: Int): String = steps[index]

	override fun div(path: String) = this / FirPath2(path)
	operator fun div(path: FirPath2): FirPath2 = when {
		isEmpty()      -> path
		path.isEmpty() -> this
		else           -> FirPath2(steps + path.steps)
	}

	val size: Int get() = steps.size
	fun isEmpty() = steps.isEmpty()
	private constructor(steps: List<String>) {
		this.steps = steps
	}

	@JvmField val steps: List<String>
	val asString: String by lazy { steps.joinToString("/") }

	override fun equals(other: Any?) = other is FirPath2 && other.steps == steps
	override fun hashCode() = steps.hashCode()
	override fun toString() = asString

	companion object {
		@JvmField val empty = FirPath2(emptyList())
	}
}

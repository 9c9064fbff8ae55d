/*
 * Defines two-way conversions: an Adapter maps T to U through invoke and back through
 * invokeReverse, and its other members build new adapters out of existing ones. Composition,
 * inversion and null handling wrap an adapter and delegate to it, and their reverse calls run the
 * wrapped steps in the opposite order. The companion supplies factories, including shared
 * singleton adapters for identity and pair reshaping that are cast to whatever types the caller
 * asks for.
 */
package fr.evralix.stdlib

interface Adapter<T, U> : Converter<T, U> {
	class Impl<T, U>(private val forward: (T) -> U, private val backward: (U) -> T) : Adapter<T, U> {
		override fun invoke(t: T) = forward(t)
		override fun invokeReverse(u: U) = backward(u)
	}

	override fun invokeReverse(u: U): T

	fun <V> combineWith(other: Adapter<U, V>): Adapter<T, V> = Combined(this, other)

	/**
	 * Matches strings by position: toStrings[i] is always values[i].toString(), so reversing finds
	 * the index of the string and returns the value at that index.
	 */
	class Enumerated<T>(private val values: List<T>) : Adapter<T, String> {
		private val toStrings = values.map { it.toString() }
		override fun invoke(p1: T) = p1.toString()
		// If two values print the same, the first one wins; an unknown string gives index -1, and
		// values[-1] throws.
		override fun invokeReverse(u: String) = values[toStrings.indexOf(u)]
	}

	/**
	 * A new wrapper is made on each access, and reading inverse on that wrapper returns this
	 * adapter itself.
	 */
	val inverse: Adapter<U, T> get() = InverseAdapter(this)
	/**
	 * Null passes through in both directions without calling this adapter, so the wrapped adapter
	 * never sees null.
	 */
	override fun nullable() = object : Adapter<T?, U?> {
		override fun invoke(p1: T?): U? = if (p1 == null) null else this@Adapter(p1)
		override fun invokeReverse(u: U?) = if (u == null) null else this@Adapter.invokeReverse(u)
	}

	private object Identity : Adapter<Any?, Any?> {
		override fun invoke(p1: Any?) = p1
		override fun invokeReverse(p1: Any?) = p1
	}

	private class InverseAdapter<T, U>(override val inverse: Adapter<T, U>) : Adapter<U, T> {
		override fun invoke(p1: U) = inverse.invokeReverse(p1)
		override fun invokeReverse(t: T) = inverse(t)
	}

	private class Combined<T, U, V>(
		private val c1: Adapter<T, U>, private val c2: Adapter<U, V>
	) : Adapter<T, V> {
		override fun invoke(t: T) = c2(c1(t))
		/**
		 * Reverses in the opposite order: for A→B→C, a C value goes back through c2 to B first,
		 * then through c1 to A.
		 */
		override fun invokeReverse(u: V) = c1.invokeReverse(c2.invokeReverse(u))
	}

	@Suppress("UNCHECKED_CAST")
	companion object {
		fun <T> ofToString(parse: (String) -> T): Adapter<T, String> = object : Adapter<T, String> {
			override fun invoke(p1: T) = p1.toString()
			override fun invokeReverse(u: String) = parse(u)
		}
		fun <T, U> of(convert: (T) -> U, reverse: (U) -> T): Adapter<T, U> = object : Adapter<T, U> {
			override fun invoke(p1: T) = convert(p1)
			override fun invokeReverse(u: U) = reverse(u)
		}
		/**
		 * A single Identity object serves every T through an unchecked cast, since it only passes
		 * values through.
		 */
		fun <T> identity(): Adapter<T, T> = Identity as Adapter<T, T>
		fun <T> simplifyPairTUnit(): Adapter<Pair<T, Unit>, T> = SimplifyPairLeft as Adapter<Pair<T, Unit>, T>
		fun <T> simplifyPairUnitT(): Adapter<Pair<Unit, T>, T> = SimplifyPairRight as Adapter<Pair<Unit, T>, T>
		fun <T, U, V> rotatePairs(): Adapter<Pair<T, Pair<U, V>>, Pair<Pair<T, U>, V>> =
			RotatePairs as Adapter<Pair<T, Pair<U, V>>, Pair<Pair<T, U>, V>>
		fun <T, U, V> rotatePairsOther(): Adapter<Pair<Pair<T, U>, V>, Pair<T, Pair<U, V>>> =
			RotatePairs.inverse as Adapter<Pair<Pair<T, U>, V>, Pair<T, Pair<U, V>>>

		fun <T, U> pair(c1: Adapter<T, String>, c2: Adapter<U, String>, separator: String = ","): Adapter<Pair<T, U>, String> {
			return object : Adapter<Pair<T, U>, String> {
				override fun invoke(p1: Pair<T, U>) = c1(p1.first) + separator + c2(p1.second)
				override fun invokeReverse(u: String): Pair<T, U> {
					// The string is split at the first separator, so "1,2,3" gives "1" and "2,3"
					// for the two adapters, and check throws when the separator is absent.
					val i = u.indexOf(separator)
					check(i >= 0)
					return Pair(c1.invokeReverse(u.substring(0, i)), c2.invokeReverse(u.substring(i + separator.length)))
				}
			}
		}
	}

	private object SimplifyPairLeft : Adapter<Pair<Any?, Unit>, Any?> {
		override fun invoke(p1: Pair<Any?, Unit>) = p1.first
		override fun invokeReverse(u: Any?) = Pair(u, Unit)
	}

	private object SimplifyPairRight : Adapter<Pair<Unit, Any?>, Any?> {
		override fun invoke(p1: Pair<Unit, Any?>) = p1.second
		override fun invokeReverse(u: Any?) = Pair(Unit, u)
	}

	private object RotatePairs : Adapter<Pair<Any?, Pair<Any?, Any?>>, Pair<Pair<Any?, Any?>, Any?>> {
		/**
		 * Turns (a,(b,c)) into ((a,b),c) while keeping the order of the elements.
		 */
		override fun invoke(p1: Pair<Any?, Pair<Any?, Any?>>) = Pair(Pair(p1.first, p1.second.first), p1.second.second)
		override fun invokeReverse(u: Pair<Pair<Any?, Any?>, Any?>) = Pair(u.first.first, Pair(u.first.second, u.second))
	}

	/** Turns a Map<String, T> of kinds {"0_M0":M0, "0_M1":M1,..} to a List<Map<String, T>> of kinds [{"M0":M0,..},..]. */
	class MapToListMapAdapter<T> : Adapter<Map<String, T>, List<Map<String, T>>> {
		override fun invoke(p1: Map<String, T>): List<Map<String, T>> {
			val r = ArrayList<MutableMap<String, T>>()
			p1.forEach { key, value ->
				// Malformed keys are reported and skipped
				try {
					val i = key.indexOf('_')
					val I = key.substring(0, i).toInt()
					// Gaps are filled with empty maps, so a lone key "3_x" yields four maps with
					// "x" in the last one.
					while (r.size <= I) r += mutableMapOf()
					r[I][key.substring(i + 1)] = value
				} catch (e: Throwable) {
					assertionFailed(e)
				}
			}
			return r
		}

		/**
		 * Empty maps add no keys, so the gap maps made by invoke vanish here and come back when
		 * invoke is run again.
		 */
		override fun invokeReverse(u: List<Map<String, T>>): Map<String, T> = mutableMapOf<String, T>().also { m ->
			u.forEachIndexed { i, el -> el.forEach { k, v -> m["${i}_$k"] = v } }
		}
	}
}

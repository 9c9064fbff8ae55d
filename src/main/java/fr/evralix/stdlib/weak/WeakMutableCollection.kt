/*
 * Keeps elements through weak references and drops collected entries lazily as iterators pass over
 * them. Adding and removing compare by equality while walking the list with the same iterator, and
 * an element is added only when no live equal element is present.
 */
package fr.evralix.stdlib.weak

import fr.evralix.stdlib.platform

@Suppress("DanglingJavadoc")
class WeakMutableCollection<T : Any> {
	@JvmField
	val elements = mutableListOf<Weak<T>>()

	/**
	 * Call [remove] on the iterator if you remove the iterated element
	 */
	fun iterator() = IteratorLike()

	inner class IteratorLike {
		private val iter = elements.iterator()

		// Returns the next live element and removes cleared entries on the way; null means the
		// end.
		fun next(): T? {
			while (iter.hasNext()) {
				val e = iter.next().get()
				if (e != null) return e
				iter.remove()
			}
			return null
		}

		fun remove() {
			iter.remove()
		}
	}

	fun clear() = elements.clear()

	/**
	 * Also purges any leading cleared entries as a side effect.
	 */
	inline val isEmpty get() = iterator().next() == null

	inline fun forEach(elem: (T) -> Unit) {
		iterator().run {
			while (true) {
				elem(next() ?: break)
			}
		}
	}

	inline fun firstOrNull(f: (T) -> Boolean): T? {
		val iter = iterator()
		while (true) {
			val e = iter.next() ?: break
			if (f(e)) return e
		}
		return null
	}

	/**
	 * Ensure the element is not already there
	 */
	operator fun plusAssign(elem: T) {
		val iter = iterator()
		while (true) {
			val e = iter.run { next() } ?: break
			if (e == elem) return
		}
		elements += platform.weak(elem)
	}

	operator fun minusAssign(elem: T) {
		val iter = iterator()
		while (true) {
			val e = iter.run { next() } ?: break
			if (e == elem) {
				iter.remove()
				return
			}
		}
	}
}

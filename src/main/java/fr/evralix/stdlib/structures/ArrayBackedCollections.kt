/*
 * Returns a copy one longer with value at idx; [a,b,c].insert(1, x) gives [a,x,b,c].
 */
package fr.evralix.stdlib.structures

@Suppress("UNCHECKED_CAST")
fun <T> Array<T>.insert(idx: Int, value: T): Array<T> =
		copyOf(size + 1).run {
			for (i in indices)
				this[i] = when {
					i < idx -> this@insert[i]
					i == idx -> value
					else -> this@insert[i - 1]
				}
			this as Array<T>
		}

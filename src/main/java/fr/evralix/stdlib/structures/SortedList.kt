/*
 * Keeps elements in comparator order on a backing array. Every operator returns a new SortedList
 * instead of changing this one: plus inserts by binary search or merges sorted arrays, and minus
 * removes by equality. Hash codes are cached.
 */
package fr.evralix.stdlib.structures

import fr.evralix.stdlib.extensions.comparator

/**
 * The constructor does not sort, so callers must pass an array already ordered by comparator.
 */
class SortedList<T> private constructor(array: Array<T>, @JvmField val comparator: Comparator<T>) : ArrayBackedList<T>(array) {
    fun emptied(): SortedList<T> =
        Companion.empty(comparator)

    operator fun times(items: Collection<T>): SortedList<T> =
        copy(items)

    // sorts items in place
    @Suppress("UNCHECKED_CAST")
    fun copy(vararg items: T): SortedList<T> =
        SortedList(items.apply { sortWith(comparator) } as Array<T>, comparator)

    fun copy(items: Collection<T>): SortedList<T> =
        @Suppress("UNCHECKED_CAST") copy(*(items.toTypedArray<Any?>() as Array<T>))

    operator fun plus(value: T): SortedList<T> {
        // When the value is absent, binarySearch returns minus the insertion point minus one. For
        // [1,3,5] plus 4 it returns -3, so ipos2 is 2 and 4 lands before 5. An equal value goes at
        // the matching index the search found.
        val ipos = array.binarySearch(value, comparator)
        val ipos2 = if (ipos < 0)
            - ipos - 1
        else
            ipos
        return SortedList(array.insert(ipos2, value), comparator)
    }

    @Suppress("UNCHECKED_CAST")
    operator fun minus(value: T): SortedList<T> {
        // A linear scan finds the first element equal by equals, not by comparator. When no
        // element matches, the result is a new list on the same array.
        val x = array.indexOf(value)
        return if (x  >= 0)
            SortedList(Array<Any?>(array.size - 1) { i: Int ->
                if (i  < x) array[i] else array[i + 1]
            } as Array<T>, comparator)
        else
            SortedList(array, comparator)
    }

    @Suppress("UNCHECKED_CAST")
    operator fun plus(other: SortedList<T>): SortedList<T> {
        // merge of both sorted arrays, with possible duplicates
        val merged = arrayOfNulls<Any>(this.size + other.size)
        var i = 0
        var j = 0
        // For [1,4] plus [2,4] the merge gives 1,2,4,4. On ties this list's element comes first,
        // because the comparison uses <=.
        for (k in merged.indices) {
            merged[k] = when {
                i == this.size -> other.array[j++]
                j == other.size -> this.array[i++]
                this.comparator.compare(this.array[i], other.array[j]) <= 0 -> this.array[i++]
                else -> other.array[j++]
            }
        }
        return SortedList(merged as Array<T>, comparator)
    }

    // sorts other in place
    operator fun plus(other: Array<T>): SortedList<T> =
        other.apply { sortWith(comparator) }.let {
            this.plus(SortedList(it, comparator))
        }

    private var hash = 0

    override fun equals(other: Any?): Boolean =
        when {
            other === this -> true
            else -> {
                when {
                    other is SortedList<*> -> {
                        when {
                            // Cached hashes reject most unequal lists before contentEquals checks
                            // the elements; the comparators are not compared.
                            other.hashCode()==this.hashCode() -> {
                                when {
                                    other.array.contentEquals(array) -> {
                                        true
                                    }
                                    else -> false
                                }
                            }
                            else -> false
                        }
                    }
                    else -> false
                }
            }
        }

    override fun hashCode(): Int {
        // OR-ing in 1 keeps the hash nonzero, so zero always means not yet computed.
        if (hash==0) hash = (array.contentHashCode() or 0x00000001)
        return hash
    }

    companion object {
        /**
         * The reified form sorts a fresh array made from contents, leaving the list itself
         * untouched.
         */
        operator inline fun <reified T> invoke(contents: List<T>, comparator: Comparator<T>): SortedList<T> =
            unsafe(
               contents.toTypedArray().apply { sortWith(comparator) }, comparator)

        operator inline fun <reified T: Comparable<T>> invoke(contents: List<T>): SortedList<T> =
            unsafe(contents.toTypedArray().apply { sort() }, comparator())

        fun <T> empty(comparator: Comparator<T>) =
            @Suppress("UNCHECKED_CAST")
            SortedList(EMPTY_ANY_ARRAY as Array<T>, comparator)


        fun <T> unsafe(contents: Array<T>, comparator: Comparator<T>): SortedList<T> =
            SortedList(contents, comparator)
    }
}

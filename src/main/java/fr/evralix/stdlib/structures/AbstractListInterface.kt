/*
 * Default List members written in terms of size and get, so an implementer supplies only those
 * two. Searching, iteration, list iterators and sublists all go through get by index. contains and
 * containsAll reduce to indexOf, which scans forward through the iterator.
 */
package fr.evralix.stdlib.structures

interface AbstractListInterface<E> : List<E> {
    override fun contains(element: E): Boolean = indexOf(element) >= 0
    override fun containsAll(elements: Collection<E>): Boolean {
        if (elements.isEmpty()) return true
        val it = elements.iterator()
        while (it.hasNext())
            if (!contains(it.next()))
                return false
        return true
    }
    override fun indexOf(element: E): Int {
        forEachIndexed { index, item ->
            if (item == element)
                return index
        }
        return -1
    }

    override fun isEmpty(): Boolean = size == 0
    override fun iterator(): Iterator<E> = Iter(0, this)
    override fun lastIndexOf(element: E): Int {
        val it = listIterator(size)
        while (it.hasPrevious())
            if (it.previous() == element)
                // After previous() moves the cursor back, nextIndex() is the index of the element
                // just read; for [a, b, a], lastIndexOf(a) reads list[2] and returns 2.
                return it.nextIndex()
        return -1
    }

    override fun listIterator(): ListIterator<E> = Iter(0, this)
    override fun listIterator(index: Int): ListIterator<E> = Iter(index, this)

    override fun subList(fromIndex: Int, toIndex: Int): List<E> = Sublist(this, fromIndex, toIndex)

    class Iter<E>(
            private var idx: Int,
            private val list: List<E>
    ) : ListIterator<E> {
        // The size is read once at construction, so later growth or shrinking of the list is not
        // seen.
        private val size = list.size

        override fun hasNext(): Boolean = idx < size
        override fun next(): E = list[idx++]

        override fun hasPrevious(): Boolean = idx > 0
        override fun previous(): E = list[--idx]

        override fun nextIndex(): Int = idx
        override fun previousIndex(): Int = idx - 1
    }
    /**
     * A view with offset get: fromIndex 2 and toIndex 5 give size 3, and get(0) reads list[2].
     */
    class Sublist<E>(private val list: List<E>, private val fromIndex: Int, toIndex: Int): AbstractList<E>() {
        override val size: Int = toIndex - fromIndex
        override fun get(index: Int): E = list[index + fromIndex]
    }
}

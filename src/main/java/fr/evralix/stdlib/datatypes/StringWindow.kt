/*
 * Gives a lazy view of the characters from..until of a base CharSequence. Reads are offset into
 * the base, narrowing creates another view on the same base, and a String copy is built and cached
 * only on toString.
 */
package fr.evralix.stdlib.datatypes

/**
 * Lazy equivalent of [CharSequence.subSequence]
 * TODO: Write tests with it maybe?
 */
class StringWindow(private val base: CharSequence, private val from: Int, private val until: Int) : CharSequence {
    override val length get() = until - from
    override fun get(index: Int): Char =
        if (index >= length || index < 0) throw IndexOutOfBoundsException()
        else base[index + from]
    /**
     * Offsets are relative to this window. An empty, inverted or out-of-range request returns ""
     * instead of throwing.
     */
    fun subwindow(from: Int, until: Int): CharSequence =
        if (from < 0 || from >= until || until > length) ""
        else {
            val newOffset = this.from + from
            StringWindow(base, newOffset, this.from + until)
        }

    @Volatile
    private var cachedString: String? = null

    override fun subSequence(startIndex: Int, endIndex: Int) = subwindow(startIndex, endIndex)
    override fun toString() = cachedString ?: base.subSequence(from, until).toString().also { cachedString = it }
}

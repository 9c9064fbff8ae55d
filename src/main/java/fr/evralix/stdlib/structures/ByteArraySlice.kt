/*
 * Holds a view of the range start until end over a shared byte array without copying it. Positions
 * passed to slice, indexOf, copyInto and parsePositiveInt are relative to start and are shifted
 * into array coordinates. Equality and hashing use the bytes in range, not the array identity.
 * Joining two slices copies only when they are not adjacent in the same array.
 */
package fr.evralix.stdlib.structures

class ByteArraySlice(@JvmField val array: ByteArray, @JvmField val start: Int=0, @JvmField val end: Int=array.size) {
    init { check(start <= end) }

    companion object {
        @JvmStatic
        operator fun invoke(bytes: ByteArray, start: Int=0, end: Int=bytes.size) =
                if (start >= end) EMPTY else ByteArraySlice(bytes, start = start, end = end)

        @JvmField
        val EMPTY = ByteArraySlice(EMPTY_BYTE_ARRAY, start = 0, end = 0)
    }
    val size get() = end - start
    override fun equals(other: Any?) = if (other is ByteArraySlice && other !== this) array.contentEquals(other.array, start, end, other.start, other.end) else other === this
    override fun toString() = array.decodeToString(startIndex = start, endIndex = end)

    /**
     * -1 marks the hash as not yet computed, so a real hash of -1 is computed again on each call.
     */
    private var hash0 = -1
    override fun hashCode(): Int {
        if (hash0 == -1) hash0 = array.contentHash(start, end)
        return hash0
    }

    operator fun plus(other: ByteArraySlice): ByteArraySlice = when {
        size == 0 -> other
        other.size == 0 -> this
        // Adjacent slices of one array merge without copying: ranges 2..5 and 5..9 give 2..9.
        array === other.array && end == other.start -> ByteArraySlice(array, start, other.end)
        else -> ByteArraySlice(ByteArray(size + other.size).also {
            copyInto(it)
            other.copyInto(it, targetStart = size)
        })
    }
    operator fun get(index: Int) = array[start + index]
    operator fun plus(other: Byte) = ByteArraySlice(toByteArray() + other)

    fun slice(start: Int=0, end: Int=this.size): ByteArraySlice = when {
        start == end -> EMPTY
        start == 0 && end == this.size -> this
        else -> ByteArraySlice.invoke(array, start + this.start, this.start + end)
    }

    /**
     * i is the value returned when nothing is found; a hit at array index 7 in a slice starting at
     * 4 returns 3.
     */
    fun indexOf(b: Byte, from: Int=0, until: Int=this.size, i: Int = -1) = array.indexOf(b, from + start, start + until, -1).let { if (it != -1) it - start else i }
    fun lastIndexOf(b: Byte, from: Int=0, until: Int=this.size, i: Int = -1) = array.lastIndexOf(b, from + start, start + until, -1).let { if (it != -1) it - start else i }
    /**
     * A slice covering the whole array returns that same array, so writing to it changes the
     * slice.
     */
    fun toByteArray() = if (start == 0 && end == array.size) array else array.copyOfRange(start, end)
    fun startsWith(prefix: ByteArraySlice) = prefix.size <= size && array.contentEquals(prefix.array, start, start + prefix.size, prefix.start, prefix.end)
    fun copyInto(target: ByteArray, sourceIndex: Int=0, sourceEnd: Int=this.size, targetStart: Int=0) { array.copyInto(target, targetStart, sourceIndex + start, start + sourceEnd) }
    fun parsePositiveInt(start: Int=0, end: Int=this.size): Int = array.parsePositiveInt(start + this.start, this.start + end)
}

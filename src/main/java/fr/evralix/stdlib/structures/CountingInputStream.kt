package fr.evralix.stdlib.structures

import java.io.InputStream

/**
 * InputStream's default bulk read goes through read(), so count covers it too.
 */
class CountingInputStream(private val base: InputStream) : InputStream() {
    @JvmField
    var count: Long = 0L

    override fun read(): Int =
        base.read().also {
            // End of stream (-1) is not counted.
            if (it >= 0) count++
        }

    // super.skip reads through read(), so the count is restored before adding the skipped bytes
    override fun skip(n: Long): Long =
        count.let { sofar ->
            super.skip(n).also {
                count = sofar + it
            }
        }
}

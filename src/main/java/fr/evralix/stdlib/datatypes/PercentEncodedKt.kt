/*
 * Joins encoded pieces with a one-byte separator into a single new array.
 */
@file:JvmName("PercentEncodedKt")

package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.structures.ByteArraySlice

fun Collection<PercentEncoded>.join(separator: Char): PercentEncoded =
    if (size == 0) PercentEncoded.EMPTY
    else if (size == 1) first()
    else {
        var first = true
        var totalSize = 0
        for (encodedString in this) {
            totalSize += encodedString.size
        }
        // One separator fits between each pair of pieces: ["a", "bc"] joined with '/' needs 3 + 1
        // = 4 bytes, giving "a/bc".
        val newArray = ByteArray(totalSize + size - 1)
        var offset = 0
        for (encodedString in this) {
            if (first) first = false
            else {
                newArray[offset] = separator.code.toByte()
                ++offset
            }
            encodedString.bytes.copyInto(newArray, targetStart = offset)
            offset += encodedString.bytes.size
        }
        PercentEncoded(ByteArraySlice(newArray))
    }

package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.structures.indexOf
import fr.evralix.stdlib.structures.parsePositiveInt

/**
 * Packs major, minor, patch and build into the low 16 bits, 4 bits each, so every part must lie in
 * 0..15 or it spills into the next field.
 */
@JvmInline value class AppVersion(val all:Int) { // 4 parts of 4 bits each
    constructor(major: Int, minor: Int, patch: Int, build: Int) : this(((major shl 4 or minor) shl 4 or patch) shl 4 or build)

    val major get()    = all shr 12 and 0xF
    val minor get()    = all shr  8 and 0xF
    val patch get()    = all shr  4 and 0xF
    val revision get() = all        and 0xF
    override fun toString() = "$major.$minor.$patch.$revision"
    companion object {
        @JvmStatic
        fun parse(bytes:ByteArray, start:Int=0, end:Int =bytes.size):AppVersion {
            var i = 0
            var s = start
            repeat(4) { i = (i shl 4) or parsePositiveInt(bytes, s, bytes.indexOf('.'.toByte(), s, end, end).also { s=it+1 }) }
            return AppVersion(i)
        }

        @JvmStatic
        fun parse(str: String) = str.toByteArray(Charsets.US_ASCII).run { parse(this) }

        @JvmStatic
        fun fromAndroidCode(code:Int) =
            AppVersion(code / 1000000, code / 10000 % 100, code / 100 % 100, code % 100)

    }
}

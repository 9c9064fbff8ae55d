package fr.evralix.stdlib.network

import fr.evralix.stdlib.extensions.hashCaseInsensitive
import fr.evralix.stdlib.extensions.lowerCaseAscii

enum class Encoding {
    gzip, deflate;

    /** The hash of the name that header readers compute over the raw bytes. */
    @JvmField val nameHashCI = name.hashCaseInsensitive

    companion object {
        /**
         * Cached once, since each values() call returns a new array.
         */
        @JvmField val values = values()

        /** The encoding a header names, null for none or one not known. */
        fun parse(text: String?): Encoding? = text?.trim()?.lowerCaseAscii?.let { t -> values.firstOrNull { it.name == t } }
    }
}

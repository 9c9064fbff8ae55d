package fr.evralix.stdlib.network

enum class Encoding {
    gzip, deflate;

    companion object {
        /**
         * Cached once, since each values() call returns a new array.
         */
        @JvmField val values = values()
    }
}

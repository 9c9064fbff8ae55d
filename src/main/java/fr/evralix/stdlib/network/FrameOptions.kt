/*
 * Frame option values; the header field writes their names in upper case.
 */
package fr.evralix.stdlib.network

enum class FrameOptions {
    deny,
    sameorigin;

    companion object {
        @JvmField val values = values()
    }
}

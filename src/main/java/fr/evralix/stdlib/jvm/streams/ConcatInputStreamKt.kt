package fr.evralix.stdlib.jvm.streams

import java.io.InputStream

/**
 * Reads the streams of this array one after another
 */
fun <I : InputStream> Array<I>.concat(): ConcatInputStream = ConcatInputStream(*this)

/*
 * Wraps an array of streams into one stream that reads them in order.
 */
@file:JvmName("ConcatInputStreamKt")

package fr.evralix.stdlib.structures

import java.io.InputStream

fun <I : InputStream> Array<I>.concat() : ConcatInputStream =
    ConcatInputStream(*this)

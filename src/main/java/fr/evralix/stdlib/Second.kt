/*
 * Distinct Int-backed type, kept unboxed wherever the value class is inlined.
 */
package fr.evralix.stdlib

import kotlin.jvm.JvmInline

@JvmInline
value class Second(val asInt: Int)

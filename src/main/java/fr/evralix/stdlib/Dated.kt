/*
 * Pairs a value of any type with an Instant, both exposed as fields.
 */
package fr.evralix.stdlib

data class Dated<T>(@JvmField val date: Instant, @JvmField val value: T)

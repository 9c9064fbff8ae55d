package fr.evralix.stdlib.extensions

/**
 * Holds a title with its content.
 */
data class Titled<T>(@JvmField val title: String, @JvmField val content: T)

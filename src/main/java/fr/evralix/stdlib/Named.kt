package fr.evralix.stdlib

/** A [value] shown under [name]. */
data class Named<out T>(@JvmField val name: String, @JvmField val value: T)

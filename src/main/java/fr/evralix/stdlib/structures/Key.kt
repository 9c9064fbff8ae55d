package fr.evralix.stdlib.structures

/** The key [name] of a String-keyed map, whose values are of type [T]. */
data class Key<T>(val name: String)

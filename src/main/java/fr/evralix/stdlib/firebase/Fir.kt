package fr.evralix.stdlib.firebase

// The untyped values of the database, as the JSON reader gives them: a value is a String, a
// Boolean, a number, a dictionary (a mutable map at run time) or an array (a mutable list).
typealias FirValue = Any
typealias FirDict = RdMap<String, Any>
typealias FirArray = Any

/** A map read, not written. */
typealias RdMap<K, V> = Map<K, V>

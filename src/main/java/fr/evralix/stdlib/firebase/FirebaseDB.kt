package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter
import kotlinx.coroutines.Job

// a typed wrapper for the root of a db, which defers to an untyped (i.e. FirValue) db
class FirebaseDB<T>(val untyped: UntypedFirebaseDb, override val converter: Converter<T, FirValue>): JsonConvertible<T> {
    /**
     * Every typed path is resolved from this single root.
     */
    val root = Ref(untyped.root, converter)

    val name: String? get() = untyped.name
    fun <O> consoleUrl(path: FirPath<O, *>) = untyped.consoleUrl(path.asString)

    // the following are mere shortcuts to their counterparts in root
    fun <V> get(path: FirPath<T, V>) = root[path]
    /**
     * Returns the write Job without waiting; join it to know the write finished.
     */
    operator fun <V> set(path: FirPath<T, V>, value: V): Job = root[path].setAsync(value)
}

package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache

import kotlin.reflect.KMutableProperty1

/**
 * Turns a mutable KwitCache property into a two-argument function; invoking it with a cache and a
 * value calls the property's set.
 */
private class KwitCacheSetter<T>(private val receiver: KMutableProperty1<KwitCache, T>) : (KwitCache, T) -> Unit {
    override fun invoke(p1: KwitCache, p2: T) {
        receiver.set(p1, p2)
    }
}

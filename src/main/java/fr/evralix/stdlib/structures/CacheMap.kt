/*
 * Holds values through soft references, so get returns null both for absent keys and for entries
 * the collector has cleared.
 */
package fr.evralix.stdlib.structures

import java.lang.ref.SoftReference

class CacheMap<K, V> {
    private val mCache = HashMap<K, SoftReference<V>>()

    fun put(key : K, value : V)  = mCache.put(key, SoftReference(value))

    operator fun get(key : K): V? {
        val reference = mCache[key] ?: return null
        return reference.get()
    }

}

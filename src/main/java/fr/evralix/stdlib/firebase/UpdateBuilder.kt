/*
 * Collects a multi-path update as a flat dictionary, converting each typed value with its path's
 * converter before storing it.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class UpdateBuilder<T>(
        @JvmField val converter: Converter<T, Any>,
        @JvmField val changes: Map<String, Any> = FirValueConversions.newEmptyFirDict()
) {
    /**
     * Lets a block write path %= value as shorthand for set.
     */
    operator fun <V> FirPath<in T, V>.remAssign(value: V?) = set(this, value)

    /** A null value deletes the field. */
    operator fun <V> set(path: FirPath<in T, V>, value: V?) {
        FirValueConversions.setDict(changes, path.asString, value?.let { path.converter(it) })
    }

    /**
     * Stores the value under the raw path without conversion.
     */
    fun unsafeSet(path: String, value: Any?) {
        FirValueConversions.setDict(changes, path, value)
    }

    fun <V> addNestedUpdate(path: FirPath<in T, V>, f: UpdateBuilder<V>.() -> Unit) {
        val pathPrefix = path.asString
        // The nested builder fills its own empty dictionary; each entry is copied under the
        // prefix, so path a with nested key b becomes a/b.
        val nestedUpdates = UpdateBuilder(path.converter, FirValueConversions.newEmptyFirDict()).apply(f)
        for ((nestedKey, value) in FirValueConversions.dictEntries(nestedUpdates.changes)) {
            FirValueConversions.setDict(changes, "$pathPrefix/$nestedKey", value)
        }
    }
}

/*
 * Wraps an untyped snapshot with a converter so reads return V, and child lookups by path return
 * snapshots typed by that path's converter.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class DataSnapshot<V>(@JvmField val untyped: UntypedDataSnapshot, override val converter: Converter<V, Any>) : JsonConvertible<V> {

    /**
     * Converted once on first read; null if the raw value is null or the converter returns null.
     */
    val value: V? by lazy { untyped.value?.let { converter.invokeReverse(it) } }

    val key get() = untyped.key

    val exists get() = untyped.exists

    val childrenCount get() = untyped.childrenCount

    val ref: Ref<V> get() = Ref(untyped.ref, converter)

    operator fun <T> get(path: FirPath<in V, T>): DataSnapshot<T> {
        return DataSnapshot(untyped.child(path.asString), path.converter)
    }

}

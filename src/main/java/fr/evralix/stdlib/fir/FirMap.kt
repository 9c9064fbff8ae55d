package fr.evralix.stdlib.fir

/** A list read from the database. */
typealias FirList = List<Any?>

/** A map read from the database, whose getters read its values leniently (see [FirMapAccessors]). */
open class FirMap(@JvmField val map: Map<String, Any?>) : Map<String, Any?> by map, FirMapAccessors {
    /** The map under [name], or null when there is none. */
    open fun getMap(name: String): FirMap? = valueAsMap(map[name])
    open fun valueAsMap(value: Any?): FirMap? = value.asFirMap
    fun asString(value: Any?): String? = value.asFirString

    override fun equals(other: Any?) = other is FirMap && map == other.map
    override fun hashCode() = map.hashCode()
    override fun toString() = map.toString()
}

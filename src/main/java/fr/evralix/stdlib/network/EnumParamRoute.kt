/*
 * Combines one route per enum constant into a route over (constant, value) pairs. Building picks
 * the route by the pair's constant; parsing tries each route in map order and keeps the first
 * result that does not throw.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.RelativeRef

class EnumParamRoute<E: Enum<E>, T>(map: fr.evralix.stdlib.structures.FullEnumMap<E, out Route<T>>): Route<Pair<E, T>> {
    private val map: fr.evralix.stdlib.structures.FullEnumMap<E, Route<T>> = map as fr.evralix.stdlib.structures.FullEnumMap<E, Route<T>>

    override fun relRef(param: Pair<E, T>): RelativeRef {
        val (key, arg) = param
        return map[key].relRef(arg)
    }

    override fun parseReference(relRef: RelativeRef): Pair<E, T> {
        // The first route that accepts the reference wins
        map.forEach { (key, route) ->
            try {
                return Pair(key, route.parseReference(relRef))
            } catch (e: Exception) {}
        }
        // Reached only when every route threw; each exception is dropped, so its cause is lost.
        throw routeNotMatched
    }
}

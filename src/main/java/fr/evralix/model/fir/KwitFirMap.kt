/*
 * Extends FirMap with typed getters for dates, durations and currency codes, and wraps nested maps
 * in KwitFirMap so the same getters work at any depth.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.extensions.nullIfBlank
import fr.evralix.stdlib.fir.FirMap

open class KwitFirMap(map: Map<String, Any?>) : FirMap(map) {
    /**
     * Equality and the hash both use the underlying map's contents.
     */
    override fun equals(other: Any?) = other is KwitFirMap && map == other.map
    override fun hashCode() = map.hashCode()

    override fun getMap(name: String) = valueAsMap(map[name])

    fun getDate(name: String) = parseDate(map[name])
    fun getLocalDate(name: String) = getInt(name)?.let(::LocalDate)
    fun getLocalDateTime(name: String) = getString(name)?.nullIfBlank()?.let(::parseThatStupidDateFormat)
    fun getInstant(name: String) = getLong(name)?.let(::Instant)
    /**
     * Any value is turned into a string first, and a blank or missing value gives null instead of
     * a date.
     */
    fun parseDate(date: Any?): Instant? = asString(date)?.nullIfBlank()?.run(::parseEpochOrDate)?.let(::Instant)
    fun getCurrencyCode(name: String) = getString(name)?.let(CurrencyCode.Companion::parseCurrencySymbol)

    fun getDuration(name: String) = getString(name)?.let(Duration.Companion::ofIso8601)

    fun <T, V: Any> toDatedList(
        build: Instant.(V) -> T,
        parseValue: (KwitFirMap)->V?,
    ): List<T> {
        if (isEmpty()) return emptyList()
        val list = ArrayList<T>()
        // Each key is parsed as the entry's date and each value must be a nested map; the output
        // order follows the map's iteration order.
        for ((k, v) in map) {
            // Entries whose value can't be parsed are skipped
            val e = valueAsMap(v)?.let(parseValue) ?: continue
            val d = parseEpochOrDate(k)
            list.add(Instant(d).build(e))
        }
        return list
    }

    override fun valueAsMap(value: Any?): KwitFirMap? = super.valueAsMap(value)?.let { KwitFirMap(it.map) }

    /**
     * A LinkedHashMap keeps the source order; entries where f returns null or throws are dropped,
     * a throw is logged, and a repeated key keeps the last value.
     */
    fun <K, V> mapNotNullSafe(f: (String, Any?) -> Pair<K, V>?): Map<K, V> = LinkedHashMap<K, V>().apply {
        this@KwitFirMap.forEach {
            try {
                f(it.key, it.value)?.let { (k, v) ->
                    put(k, v)
                }
            } catch (e: Exception) { logger.assertionFailed("Failed to parse map entry $it", e) }
        }
    }
}

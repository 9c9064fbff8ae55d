/*
 * Extends FirMapAccessors with conversions from loosely typed map values into Instant, LocalDate,
 * LocalDateTime, CurrencyCode and Duration, each yielding null for unhandled types. The Map
 * getters look up a key and apply the matching conversion, while mapNotNullSafe and asFirDatedList
 * turn whole maps into typed maps or lists, dropping entries that fail or parse to null.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.extensions.nullIfBlank
import fr.evralix.stdlib.fir.FirMapAccessors

interface KwitFirMapAccessors: FirMapAccessors {
	val Any?.asFirInstant: Instant?
		get() = when (this) {
			is Number -> parseInstant(toLong(), null, TimeZone.default)
			is String -> {
				// The original text is passed alongside its numeric value, which is null when the
				// string is not a number.
				parseInstant(toLongOrNull(), this, TimeZone.default)
			}
			else -> null
		}
	val Any?.asFirLocalDate: LocalDate?
		get() = asFirInt?.let { LocalDate(it) }
	val Any?.asFirLocalDateTime: LocalDateTime?
		get() = asFirIntString?.nullIfBlank()?.let(::parseThatStupidDateFormat)
	val Any?.asFirCurrencyCode: CurrencyCode?
		get() = asFirString?.let { CurrencyCode.parseCurrencySymbol(it) }
	val Any?.asFirDuration: Duration?
		get() = asFirString?.let { Duration.ofIso8601(it) }

	fun Map<String, *>.getInstant(name: String): Instant? = this[name]?.asFirInstant
	fun Map<String, *>.getLocalDate(name: String): LocalDate? = this[name]?.asFirLocalDate
	fun Map<String, *>.getLocalDateTime(name: String): LocalDateTime? = this[name]?.asFirLocalDateTime
	fun Map<String, *>.getCurrencyCode(name: String): CurrencyCode? = this[name]?.asFirCurrencyCode
	fun Map<String, *>.getDuration(name: String): Duration? = this[name].asFirDuration

	// Entries whose mapping throws are reported and skipped
	fun <K, V> Map<String, *>?.mapNotNullSafe(f: (String, Any?) -> Pair<K, V>?): Map<K, V> =
		buildMap {
			this@mapNotNullSafe?.entries?.forEach { entry ->
				try {
					// A null result drops the entry, and a repeated key keeps the last value set.
					f(entry.key, entry.value)?.let { (k, v) -> set(k, v) }
				} catch (e: Exception) {
					assertionFailed("Failed to parse map entry $entry", e)
				}
			}
		}


	fun <T, V: Any> Map<String, *>?.asFirDatedList(build: (Instant, V) -> T, parseValue: Map<String, Any?>.() -> V?): List<T> =
		if (this == null || isEmpty()) emptyList()
		else buildList {
			for ((k, v) in this@asFirDatedList.entries) {
				// Values that are not maps, or whose parse yields null, are skipped.
				val value = v.asFirMap?.parseValue() ?: continue
				// Each key carries the date and goes through parseEpochOrDate, and list order
				// follows the map's iteration order.
				add(build(Instant(parseEpochOrDate(k)), value))
			}
		}
}
